/*
 * Holds two enums of an audit survey: a completion stage with its app number, and a timeline
 * status tied to a string and a color resource.
 */
package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.hrinterfaces.R;

/**
 * An audit survey.
 */
public interface IHRAuditSurvey {

    /**
     * Each stage's app number equals its position: NotStarted 0, InProgress 1, Finished 2.
     */
    enum Completion {
        NotStarted(0),
        InProgress(1),
        Finished(2);

        private final int app_code;

        Completion(int app_code) {
            this.app_code = app_code;
        }

        public int getAppCode() {
            return app_code;
        }
    }

    /**
     * Where a survey of the timeline stands: canceled, completed (finished or confirmed), expired
     * (not completed by its expiry date), in progress, or still to do.
     */
    enum Status {
        ToDo(R.string.audit_survey_status_todo, R.color.audit_survey_status_todo),
        InProgress(R.string.audit_survey_status_in_progress, R.color.audit_survey_status_in_progress),
        Completed(R.string.audit_survey_status_completed, R.color.audit_survey_status_completed),
        Expired(R.string.audit_survey_status_expired, R.color.audit_survey_status_expired),
        Canceled(R.string.audit_survey_status_canceled, R.color.audit_survey_status_canceled);

        /**
         * Each status carries its own resource ids, so toString and getColor need no switch; a new
         * status must supply both.
         */
        private final int text_res;
        private final int color_res;

        Status(int text_res, int color_res) {
            this.text_res = text_res;
            this.color_res = color_res;
        }

        public String toString(Context context) {
            return context.getString(text_res);
        }

        /**
         * Goes through ContextCompat to read the status's color for the given context.
         */
        public int getColor(Context context) {
            return ContextCompat.getColor(context, color_res);
        }
    }
}
