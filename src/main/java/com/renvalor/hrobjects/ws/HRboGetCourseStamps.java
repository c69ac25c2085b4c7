/*
 * Stores the server's attendance stamps in the local course stamp table. Each stamp is loaded by
 * row uid, overwritten with server values, marked as synced and replaced. If session ids were
 * given, the stamp table's sync is then limited to stamps tied to those sessions and the logged
 * subject.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.courses.CourseSessionPart;
import com.renvalor.hrobjects.courses.CourseSessionTeacher;
import com.renvalor.hrobjects.courses.CourseStamp;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrremotedatalib.HRdtoCourseStamps;
import com.renvalor.hrremotedatalib.HRdtoGetCourseStamps;

import java.util.List;

public class HRboGetCourseStamps extends WebServiceResponseBusinessObject {

    /**
     * Source of the attendance items; only read by internalProcessData.
     */
    private HRdtoGetCourseStamps dto;

    /**
     * Session ids; each adds one custom where filter on the stamp table, and null or empty adds
     * none.
     */
    public List<Integer> sessions;

    public HRboGetCourseStamps(HRdtoGetCourseStamps dto, List<Integer> sessions) {
        super();
        this.dto = dto;
        this.sessions = sessions;
    }

    @Override
    protected void internalProcessData(DbSyncContext ctx, errorInfo info) throws Exception {

        // One instance is reused for every item, so emptyValues must clear it first, or values of
        // the previous attendance would carry into the next record.
        CourseStamp stamp = new CourseStamp();
        for(HRdtoCourseStamps.AttendanceItem item : dto.getAttendances())
        {
            if(!info.isAllOk())
                break;

            stamp.emptyValues();
            stamp.setRowUid(item.getRowUID());

            // The found flag is ignored, so a row that is not stored yet is still written by the
            // replace below.
            stamp.getByPrimaryKey(info);
            if(!info.isAllOk())
                break;

            // 0 marks the row as in step with the server, since the values come from the server.
            stamp.setLocalModified( (short) 0 );
            stamp.setUserId(HRAppBasket.get().getLoggedUser().getUserId());
            stamp.setCompanySbjId(item.getSbjCompanyId());
            stamp.setSubjectId(item.getSubjectId());
            stamp.setStampDate( item.getRegistrationTime().getDate() );
            stamp.setStampTime( new HRSpecializedTime( item.getRegistrationTime().getTime() ) );
            stamp.setStampDirection( HRProtobufConverters.parse( item.getStampDirection() ) );
            stamp.setStampSource( HRProtobufConverters.parse( item.getStampSource() ) );
            stamp.setDatetimeValidated( true );
            stamp.setPartId( item.getPartId() );

            // The record gets the context's sync stamp before the replace writes it.
            ctx.setSyncStamp( stamp );
            stamp.doReplace(info);

        }

        if(sessions != null && sessions.size() > 0)
        {
            for(int idCurrentSession : sessions)
            {
                // For session 7 a stamp is kept when a part of session 7 with the stamp's part id
                // joins a teacher row with the logged subject's company and subject ids, which are
                // quoted as SQL strings.
                StringBuilder whereFilter = new StringBuilder();

                //format where filter
                whereFilter.append("exists (")
                        .append(" select 1")
                        .append(" from ")
                        .append(CourseSessionPart.getTableNameSTATIC())
                        .append(" join ")
                        .append(CourseSessionTeacher.getTableNameSTATIC())
                        .append(" on ")
                        .append(CourseSessionPart.getTableNameSTATIC())
                        .append(".part_id = ")
                        .append(CourseStamp.getTableNameSTATIC())
                        .append(".part_id and ")
                        .append(CourseSessionPart.getTableNameSTATIC())
                        .append(".session_id = ")
                        .append(idCurrentSession)
                        .append(" and ")
                        .append(CourseSessionTeacher.getTableNameSTATIC())
                        .append(".company_sbj_id = ")
                        .append(StringUtilities.quoteSimple(HRAppBasket.get().getLoggedSubject().getCompanyId()))
                        .append(" and ")
                        .append(CourseSessionTeacher.getTableNameSTATIC())
                        .append(".subject_id = ")
                        .append(StringUtilities.quoteSimple(HRAppBasket.get().getLoggedSubject().getSubjectId()))
                        .append(")");

                //add where filter
                ctx.getSyncManager().addSyncTable_CustomWhere(CourseStamp.getTableNameSTATIC(), whereFilter.toString());
            }
        }

    }
}
