/*
 * Builds a titled section container: a ConstraintLayout that inflates its own title text and
 * optional action button, styles them from XML attributes and the theme, and places added children
 * beneath the title. The constructor reads the attributes, then calls setHasTitle and
 * setHasAction, and finally setupTitle and setupAction, which copy the stored fields into the two
 * child views. Public setters update a field and, once the views exist, apply it to the view. The
 * hasTitle and hasAction flags control both the setup methods and the visibility rules. Side
 * margins and child spacing come from attributes and are applied in setLayoutParams and addView.
 */
package com.renvalor.zcontrolslib.material.layouts;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.material.ThemeEnforcementUtils;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

public class SectionView extends ConstraintLayout
{
    private String title;
    private ColorStateList titleTextColor;
    private int titleTextAppearance;
    private boolean hasTitle;
    private boolean hasAction;
    private String actionTitle;
    private Drawable actionButtonDrawable;
    private TextView titleView;
    private MaterialButton actionView;
    private View.OnClickListener onMainActionClickListener;
    private int parentSideMargin;
    private int viewSpacing;
    private int titleMaxLines;

    public ColorStateList getTitleTextColor()
    {
        return titleTextColor;
    }

    public void setTitleTextColor(ColorStateList titleTextColor)
    {
        this.titleTextColor = titleTextColor;
        if (titleView != null)
            titleView.setTextColor(titleTextColor);
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
        if (titleView != null)
            titleView.setText(title);
    }

    public void setHasAction(boolean hasAction)
    {
        this.hasAction = hasAction;
        if (actionView != null)
        {
            // With a title present, a hidden action becomes INVISIBLE so it keeps its space in the
            // title row; without a title it becomes GONE and takes no space.
            if (hasTitle)
                actionView.setVisibility(hasAction ? VISIBLE : INVISIBLE);
            else
                actionView.setVisibility(hasAction ? VISIBLE : GONE);
        }
        // Text and icon are applied only while hasAction is true, so turning the action on after
        // setting its title still shows the stored title and icon.
        setupAction(getContext());
    }

    public void setActionEnabled(boolean enabled)
    {
        // Enabling is ignored while the action is hidden, which leaves its enabled state
        // untouched.
        if (actionView != null && hasAction)
            actionView.setEnabled(enabled);
    }

    public void setHasTitle(boolean hasTitle)
    {
        this.hasTitle = hasTitle;
        if (titleView != null)
            titleView.setVisibility(hasTitle ? VISIBLE : GONE);
    }

    public boolean hasAction()
    {
        return hasAction;
    }

    public String getActionTitle()
    {
        return actionTitle;
    }

    public void setActionTitle(int res)
    {
        setActionTitle(getContext().getString(res));
    }

    public void setActionTitle(String text)
    {
        actionTitle = text;
        setupAction(getContext());
    }

    public void setActionButtonDrawable(Drawable actionButtonDrawable)
    {
        this.actionButtonDrawable = actionButtonDrawable;
        setupAction(getContext());
    }

    public void setOnMainActionClickListener(View.OnClickListener listener)
    {
        this.onMainActionClickListener = listener;
        if (this.actionView != null)
            actionView.setOnClickListener(onMainActionClickListener);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (titleView != null)
            titleView.setEnabled(enabled);
        if (actionView != null)
            actionView.setEnabled(enabled);
    }

    private static final int DEF_STYLE_RES = R.style.Widget_ZControls_SectionView;

    public SectionView(Context context)
    {
        this(context, null);
    }

    public SectionView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.sectionViewStyle);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Super receives a context built by ThemeEnforcementUtils from the attributes and both
        // style references; getContext returns it from then on, so the inflation and attribute
        // lookups below use it.
        super(ThemeEnforcementUtils.createAndroidThemedContext(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context ctx = getContext();
        // Inflation runs before any attribute is read, so addView sees hasTitle false and
        // viewSpacing 0 and leaves the inflated views' constraints and margins as they were.
        inflate(ctx, R.layout.layout_section_view_title, this);
        titleView = findViewById(R.id.section_title);
        actionView = findViewById(R.id.section_action);
        if(onMainActionClickListener != null)
            actionView.setOnClickListener(onMainActionClickListener);

        // Without attrs this whole block is skipped and every field keeps its Java default:
        // hasTitle and hasAction are false, so setupTitle and setupAction below change nothing.
        if(attrs != null)
        {
            TypedArray styledAttributes = ctx.obtainStyledAttributes(attrs, R.styleable.SectionView, defStyleAttr, DEF_STYLE_RES);

            if(styledAttributes.hasValue(R.styleable.SectionView_titleTextColor))
                titleTextColor = styledAttributes.getColorStateList(R.styleable.SectionView_titleTextColor);
            else
                titleTextColor = ThemeColorHelper.createDefaultColorStateList(ctx, android.R.attr.textColorTertiary, EMPTY_STATE_SET);

            titleTextAppearance = styledAttributes.getResourceId(R.styleable.SectionView_titleTextAppearance,
                    R.style.TextAppearance_MaterialComponents_Caption);

            // A literal sectionTitle wins over titleRes; a titleRes of 0 leaves title null.
            if (styledAttributes.hasValue(R.styleable.SectionView_sectionTitle))
                title = styledAttributes.getString(R.styleable.SectionView_sectionTitle);
            else if (styledAttributes.hasValue(R.styleable.SectionView_titleRes))
            {
                int resId = styledAttributes.getResourceId(R.styleable.SectionView_titleRes, 0);
                if (resId != 0)
                    title = ctx.getString(resId);
            }

            // titleMaxLines defaults to 1, so the title is limited to one line unless the
            // attribute allows more.
            titleMaxLines = styledAttributes.getInteger(R.styleable.SectionView_titleMaxLines, 1);

            if (styledAttributes.hasValue(R.styleable.SectionView_actionTitle))
                actionTitle = styledAttributes.getString(R.styleable.SectionView_actionTitle);
            else if (styledAttributes.hasValue(R.styleable.SectionView_actionTitleRes))
            {
                int resId = styledAttributes.getResourceId(R.styleable.SectionView_actionTitleRes, 0);
                if (resId != 0)
                    actionTitle = ctx.getString(resId);
            }

            int drawableId = styledAttributes.getResourceId(R.styleable.SectionView_actionButtonDrawable, 0);
            if(drawableId != 0)
                actionButtonDrawable = AppCompatResources.getDrawable(ctx, drawableId);

            parentSideMargin = styledAttributes.getDimensionPixelSize(R.styleable.SectionView_parentSideMargin, 0);
            viewSpacing = styledAttributes.getDimensionPixelSize(R.styleable.SectionView_childSpacing, 0);
            // hasTitle defaults to true and hasAction to false; the setters apply the matching
            // visibility at once, before setupTitle and setupAction run.
            hasTitle = styledAttributes.getBoolean(R.styleable.SectionView_hasTitle, true);
            setHasTitle(hasTitle);
            hasAction = styledAttributes.getBoolean(R.styleable.SectionView_hasAction, false);
            setHasAction(hasAction);

            styledAttributes.recycle();
        }

        // Animates the title and action visibility changes made later by setHasTitle and
        // setHasAction.
        setLayoutTransition(new LayoutTransition());
        setupTitle(ctx);
        setupAction(ctx);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        if(params instanceof ViewGroup.MarginLayoutParams)
        {
            // The params object itself is modified, so a zero side margin is replaced by
            // parentSideMargin: with parentSideMargin 16px and leftMargin 0 the view sits 16px in
            // from its parent's left edge, while an explicit 8px margin is kept.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            if(marginLayoutParams.leftMargin == 0)
                marginLayoutParams.leftMargin = parentSideMargin;
            if(marginLayoutParams.rightMargin == 0)
                marginLayoutParams.rightMargin = parentSideMargin;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // Children without an explicit top constraint are placed below the title
        if(params instanceof ConstraintLayout.LayoutParams && child.getId() != R.id.section_action)
        {
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) params;
            // A topToTop of 0 equals ConstraintLayout's PARENT_ID, so while a title is shown, a
            // child pinned to the parent's top is re-anchored below the title view.
            if(layoutParams.topToTop == 0 && hasTitle)
            {
                layoutParams.topToTop = LayoutParams.UNSET;
                layoutParams.topToBottom = R.id.section_title;
            }
            // Only zero margins are replaced by viewSpacing, so children keep any explicit
            // vertical margin.
            if (layoutParams.topMargin == 0)
                layoutParams.topMargin = viewSpacing;
            if (layoutParams.bottomMargin == 0)
                layoutParams.bottomMargin = viewSpacing;
        }
        super.addView(child, index, params);
    }

    private void setupTitle(Context ctx)
    {
        if(titleView != null && hasTitle)
        {
            // The appearance goes first, so titleTextColor replaces any text color it defines.
            titleView.setTextAppearance(ctx, titleTextAppearance);
            titleView.setTextColor(titleTextColor);
            titleView.setText(title);
            titleView.setMaxLines(titleMaxLines);
        }
    }

    /**
     * Called from the constructor and from each action setter; it passes the stored title and icon
     * to the button as they are, including null.
     */
    private void setupAction(Context ctx)
    {
        if (actionView != null && hasAction)
        {
            actionView.setText(actionTitle);
            actionView.setIcon(actionButtonDrawable);
        }
    }
}
