package com.renvalor.hrinterfaces.HAU;

/**
 * An audit survey.
 */
public interface IHRAuditSurvey {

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
}
