package com.renvalor.hrremotedatalib;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonprotobuf.CommonEnums;

/**
 * The course stamps the server holds: who stamped which part of a course session, when and how.
 */
public class HRdtoCourseStamps {

    /**
     * A stamp of a learner at a session part. The source is the HR origin code of the stamp
     * (IHRStamp's FLORIGIN codes).
     */
    public static class AttendanceItem {
        private final String rowUID;
        private final String sbjCompanyId;
        private final String subjectId;
        private final IHRDateTime registrationTime;
        private final CommonEnums.StampDirection stampDirection;
        private final String stampSource;
        private final int partId;

        public AttendanceItem(String rowUID, String sbjCompanyId, String subjectId, IHRDateTime registrationTime,
                              CommonEnums.StampDirection stampDirection, String stampSource, int partId) {
            this.rowUID = rowUID;
            this.sbjCompanyId = sbjCompanyId;
            this.subjectId = subjectId;
            this.registrationTime = registrationTime;
            this.stampDirection = stampDirection;
            this.stampSource = stampSource;
            this.partId = partId;
        }

        public String getRowUID() {
            return rowUID;
        }

        public String getSbjCompanyId() {
            return sbjCompanyId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public IHRDateTime getRegistrationTime() {
            return registrationTime;
        }

        public CommonEnums.StampDirection getStampDirection() {
            return stampDirection;
        }

        public String getStampSource() {
            return stampSource;
        }

        public int getPartId() {
            return partId;
        }
    }
}
