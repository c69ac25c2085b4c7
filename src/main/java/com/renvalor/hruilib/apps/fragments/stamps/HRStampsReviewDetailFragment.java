package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.StampsReviewListAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zinterfaces.controls.StatusInfoViewDataProvider;

/**
 * Detail of one reviewed stamp: type and direction, date and time, place, employee (when asked) and
 * the send status with its message. With no stamp it asks to pick one.
 */
public class HRStampsReviewDetailFragment extends HRFragment {

    private static final String MODULE_CODE_TAG = "moduleCode";
    private static final String SHOW_PERSON_INFO_TAG = "showPersonInfo";
    private static final String STAMP_MEMORY_KEY = "stamp";

    private IHRStamp stamp;

    public static HRStampsReviewDetailFragment newInstance(String moduleCode, IHRStamp stamp, boolean showPersonInfo) {
        HRStampsReviewDetailFragment fragment = new HRStampsReviewDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MODULE_CODE_TAG, moduleCode);
        arguments.putBoolean(SHOW_PERSON_INFO_TAG, showPersonInfo);
        fragment.setArguments(arguments);
        fragment.stamp = stamp;
        return fragment;
    }

    public IHRStamp getStamp() {
        return stamp;
    }

    @Override
    protected void onSaveMemoryData(@NonNull MemoryBundle outState) {
        outState.put(STAMP_MEMORY_KEY, stamp);
    }

    @Override
    protected void onRestoreMemoryData(@NonNull MemoryBundle inState) {
        stamp = (IHRStamp) inState.get(STAMP_MEMORY_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_stamp_review_detail, container, false);
        Context context = inflater.getContext();
        TextView empty = view.findViewById(R.id.stamp_detail_empty_text);
        View content = view.findViewById(R.id.stamp_detail_content);
        if (stamp == null) {
            empty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            return view;
        }
        empty.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        setText(view, R.id.stamp_detail_type_text, StampsReviewListAdapter.describeStamp(context, stamp));
        setText(view, R.id.stamp_detail_date_text, stamp.getItemDate() != null ? stamp.getItemDate().toLongString() : null);
        setText(view, R.id.stamp_detail_time_text, stamp.getItemTime() != null ? stamp.getItemTime().toLongString(context) : null);
        String place = null;
        if (stamp.hasPosition()) {
            place = stamp.getPosition().hasPositionTitle() ? stamp.getPosition().getPositionTitle(context) : null;
            if (stamp.getPosition().hasPositionAddress())
                place = place == null ? stamp.getPosition().getPositionAddress(context) : place + "\n" + stamp.getPosition().getPositionAddress(context);
        }
        setText(view, R.id.stamp_detail_position_text, place);
        IHRPersonInfo person = stamp.getPersonInfo();
        boolean showPerson = getArguments() != null && getArguments().getBoolean(SHOW_PERSON_INFO_TAG) && person != null;
        setText(view, R.id.stamp_detail_person_text, showPerson ? person.getFormattedEmployee(context, true) : null);
        StampsReviewListAdapter.bindStatus(context, (TextView) view.findViewById(R.id.stamp_detail_status_text), stamp);
        StatusInfoViewDataProvider status = stamp.hasSendInfo() && stamp.getSendInfo() != null ? stamp.getSendInfo().getSendStatusInfo() : null;
        CharSequence message = status != null ? status.getStatusInfoMessage(context) : null;
        setText(view, R.id.stamp_detail_status_message_text, message != null ? message.toString() : null);
        return view;
    }

    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
