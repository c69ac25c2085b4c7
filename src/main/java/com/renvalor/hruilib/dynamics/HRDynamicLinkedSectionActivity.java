/*
 * Shows one linked section of a dynamic form as an editable screen and sends its answers back to
 * the caller as JSON. onCreate takes the section from a memory bundle whose key comes in the
 * intent. Each onResume attaches the section's expanded view and applies an answer: either the
 * snapshot taken at the last onPause, or, the first time, one parsed from the intent's JSON extra.
 * The main action validates the section, then either returns RESULT_OK with the answers or backs
 * out with RESULT_CANCELED. Between onStart and onStop, a local broadcast receiver invalidates the
 * section's attachments when a document download reports all ok.
 */
package com.renvalor.hruilib.dynamics;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.dynamicforms.DynamicLinkedSection;
import com.renvalor.dynamicforms.answers.DynamicLinkedSectionAnswer;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HRDynamicLinkedSectionActivity extends HRBottomComponentsActivity {

    private static final String LINKED_SECTION_TAG = "linkedSection";
    public static final long VIBRATION_DURATION = 400;
    private DynamicLinkedSection linkedSection;
    private BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;
    private DynamicLinkedSectionAnswer answer;
    private boolean hadFilledAnswersOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDisplayHomeAsUpEnabled(true);

        // A missing extra gives -1, which skips the lookup and leaves linkedSection as it was. The
        // bundle is fetched through removeBundle, so the intent key is used for this first read
        // only; after recreation the section comes from onRestoreMemoryData instead.
        int bundleKey = getIntent().getIntExtra("linkedSectionKey", -1);
        if(bundleKey >= 0){
            MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(bundleKey);
            if(memoryBundle != null){
                linkedSection = (DynamicLinkedSection) memoryBundle.get(LINKED_SECTION_TAG);
            }
        }

        // The receiver is created once here but only listens while registered, from onStart to
        // onStop. It acts only when the broadcast carries an errorInfo that reports all ok; a
        // missing errorInfo is ignored.
        endDmsDocumentsDownloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errorInfo errorInfo = intent.getParcelableExtra("errorInfo");
                if(errorInfo != null && errorInfo.isAllOk()){
                    if(linkedSection != null) {
                        linkedSection.invalidateAttachments();
                    }
                }
            }
        };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Function that needs to be overriden and return the required specified items menu layout.
     */
    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_linked_section_hr_activity;
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem item) {
        // This item only checks required questions and vibrates when validation fails; unlike the
        // main action, it never saves or closes.
        if(item.getItemId() == R.id.check_linked_section_required_questions_item) {
            errorInfo errorInfo = new errorInfo();
            if(!linkedSection.validate(errorInfo)){
                vibrate();
            }
            return true;
        } else {
            return super.onActionSelected(menu, item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(endDmsDocumentsDownloadBroadcastReceiver, new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        // These three keys must match the ones read back in onRestoreMemoryData, so a recreated
        // activity keeps the section, the last answer snapshot and the prefilled flag.
        outState.put(LINKED_SECTION_TAG, linkedSection);
        outState.put("linkedSectionAnswer", answer);
        outState.put("hadFilledAnswersOnResume", hadFilledAnswersOnResume);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
        super.onRestoreMemoryData(savedInstanceState);
        linkedSection = (DynamicLinkedSection) savedInstanceState.get(LINKED_SECTION_TAG);
        answer = (DynamicLinkedSectionAnswer) savedInstanceState.get("linkedSectionAnswer");
        // Boolean.TRUE.equals gives false when the key is absent or holds no Boolean, which avoids
        // unboxing a null.
        hadFilledAnswersOnResume = Boolean.TRUE.equals(savedInstanceState.get("hadFilledAnswersOnResume"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(linkedSection.getLinkTitle());

        View expandedView = linkedSection.getExpandedSectionView(this);

        // A view can have only one parent, so the section's view is detached from any earlier
        // container first. The transition is cleared during removal so the detach is not animated,
        // then a fresh LayoutTransition is put back on that parent.
        if(expandedView.getParent() != null){
            ViewGroup parent = (ViewGroup) expandedView.getParent();
            parent.setLayoutTransition(null);
            parent.removeView(expandedView);
            parent.setLayoutTransition(new LayoutTransition());
        }

        getContainerView().removeAllViews();
        getContainerView().addView(expandedView);

        try {
            // answer is null only on the first resume. After a pause it holds the snapshot from
            // onPause, so the user's edits win over the intent's JSON, which is parsed at most
            // once. hadFilledAnswersOnResume becomes true only when fromJSON reports success.
            if(answer == null) {
                answer = new DynamicLinkedSectionAnswer();
                if (getIntent().hasExtra("linkedSectionAnswer")) {
                    try {
                        String jsonString = getIntent().getStringExtra("linkedSectionAnswer");
                        if (jsonString != null) {
                            JSONObject jsonObj = new JSONObject(jsonString);
                            if (answer.fromJSON(jsonObj)) {
                                hadFilledAnswersOnResume = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any exception while applying the answer shows a short toast instead of crashing, and
            // the enable policy below still runs.
            linkedSection.setAnswerOnExpandedView(answer, this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
        }

        // The linkedSectionDisabled extra, which defaults to false, makes the container read-only
        // through the parent form's enable policy. getMainActionEnabled reads the same flag.
        linkedSection.getParentForm().getEnablePolicy().enable(getContainerView(), !getIntent().getBooleanExtra("linkedSectionDisabled", false));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause replaces answer with a fresh snapshot of the section's current values, which
        // the next onResume reapplies.
        answer = new DynamicLinkedSectionAnswer();
        linkedSection.fillAnswerWithoutForm(answer);
    }

    @Override
    protected boolean getMainActionEnabled() {
        return !getIntent().getBooleanExtra("linkedSectionDisabled", false);
    }

    @Override
    protected Drawable getMainActionIcon(Context ctx) {
        return ContextCompat.getDrawable(ctx, R.drawable.icon_save);
    }

    @Override
    protected String getMainActionDescription(Context ctx) {
        return ctx.getString(R.string.save_linked_section);
    }

    @Override
    protected void onMainActionSelected(boolean clickedOnBar) {
        super.onMainActionSelected(clickedOnBar);
        // check required questions and finish
        errorInfo errorInfo = new errorInfo();
        // Saving needs both validate returning true and errorInfo reporting all ok; every other
        // outcome vibrates and keeps the screen open.
        if(linkedSection.validate(errorInfo)){
            if(errorInfo.isAllOk()){
                saveAndExit();
                return;
            }
        }
        vibrate();
    }

    public void vibrate() {
        // The vibration lasts VIBRATION_DURATION milliseconds, that is 400.
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(VIBRATION_DURATION);
    }

    protected void saveAndExit(){
        hideSoftwareInput();
        answer = new DynamicLinkedSectionAnswer();
        linkedSection.fillAnswerWithoutForm(answer);
        // Nothing is returned only when no answers came in and none were entered; that case leaves
        // through onBackPressed with RESULT_CANCELED. For example, if prefilled answers were all
        // cleared, hadFilledAnswersOnResume is true and hasValues is false, so RESULT_OK is sent
        // with the empty answer and the caller sees the clearing.
        if (!hadFilledAnswersOnResume && !answer.hasValues()) {
            // do not save nor return anything if the answers were empty and they were not filled
            onBackPressed();
        } else {
            Intent data = new Intent();
            try {
                // If toJSON throws, the extra is left out but RESULT_OK is still set.
                data.putExtra("linkedSectionAnswer", answer.toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK, data);
            finish();
            linkedSection.getParentForm().getFormState();
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftwareInput();
        // return an empty Intent with the canceled result
        Intent data = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sync the answer with the current state of the section
        linkedSection.fillAnswerWithoutForm(answer);
    }

    @Override
    protected boolean needNestedScrollingBehavior(){
        return true;
    }

    protected boolean saveLinkedSection(DynamicLinkedSectionAnswer answer){
        return true;
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }
}
