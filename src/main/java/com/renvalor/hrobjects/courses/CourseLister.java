/*
 * Reads course data from the local database for one teacher subject: session parts with their
 * session and latest actions, attendance stamps, and learners. Each query keeps only sessions
 * where that subject appears in the teacher table, and an optional CourseFilter can narrow it
 * further. Each query builds SQL with one "?" per filter element and then binds values in the same
 * order the clauses were appended. The factories combine the queries: a part manager gets the
 * part's learners, or one given learner, plus all their stamps, and a learner manager gets that
 * learner's parts within one session. Every method returns null once info reports an error.
 */
package com.renvalor.hrobjects.courses;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseLister
{
  private static List<CourseSessionPart> queryAllParts( IHRSbjInfo sbjInfo, IHRDateTimeRange range, CourseFilter filter, errorInfo info )
  {
    List<CourseSessionPart> rv = new ArrayList<>();
    DbIteratorContainer iterator = new DbIteratorContainer();
    // SQL is built and bound only when the iterator is not yet initialized; the read loop below
    // runs either way.
    if( ! iterator.isInitialized() ) {
      StringBuilder sql = new StringBuilder();
      // Columns come back as blocks in the order a, b, c, d. The read loop finds where each block
      // starts by adding each table's field count, so this order must not change.
      sql.append( "select a.*,b.*,c.*,d.* from " ).append( CourseSessionPart.getTableNameSTATIC() ).append( " a " );
      sql.append( "\n join " ).append( CourseSession.getTableNameSTATIC() ).append( " b on b.session_id = a.session_id" );
      sql.append( "\n left join (");
      // Subquery c keeps, per part_id, the maximum effective_datetime among actions 1 or 2,
      // skipping rows whose local_modified is 3 or -8.
      sql.append( "\n      select row_uid, part_id, action, max(effective_datetime) as effective_datetime, notes, sync_stamp, local_modified, server_crc from " ).append( CourseSessionPartAction.getTableNameSTATIC() );
      sql.append( "\n      where action in (1,2) and not local_modified in (3,-8)");
      sql.append( "\n      group by part_id" );
      sql.append( "\n ) as c" );
      sql.append( "\n on c.part_id = a.part_id and not c.local_modified in (3,-8)" );
      sql.append( "\n left join (");
      // Subquery d does the same for action 0 only; its row becomes the part's change-notes
      // action.
      sql.append( "\n      select row_uid, part_id, action, max(effective_datetime) as effective_datetime, notes, sync_stamp, local_modified, server_crc from " ).append( CourseSessionPartAction.getTableNameSTATIC() );
      sql.append( "\n      where action in (0) and not local_modified in (3,-8)");
      sql.append( "\n      group by part_id" );
      sql.append( "\n ) as d" );
      sql.append( "\n on d.part_id = a.part_id and not d.local_modified in (3,-8)" );
      // Keeps only parts whose session lists the given subject as a teacher.
      sql.append( "\n where exists (" );
      sql.append( "\n      select 1 from " ).append( CourseSessionTeacher.getTableNameSTATIC() ).append( " z " );
      sql.append( "\n      where z.session_id = a.session_id and z.company_sbj_id = ? and z.subject_id = ?" );
      sql.append( "\n )" );
      // Overlap test: a part is kept if it ends at or after the range start and starts at or
      // before the range end. With a range of 10:00–12:00, a part running 11:30–13:00 is kept and
      // one running 08:00–09:59 is dropped.
      sql.append( "\n and a.scheduled_end_datetime >= ? and a.scheduled_start_datetime <= ? ");
      //filter
      if( filter != null && filter.hasSessions() ) {
        // One placeholder per filtered session; three sessions give "?,?,?".
        sql.append( "\n and a.session_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getSessions().size(), "?" ) ) ).append( " ) " );
      }
      if( filter != null && filter.hasParts() ) {
        sql.append( "\n and a.part_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getParts().size(), "?" ) ) ).append( " ) " );
      }
      if( filter != null && filter.hasValidLearners() ) {
        sql.append( "\n and exists (" );
        sql.append( "\n      select 1 from " ).append( CourseSessionLearner.getTableNameSTATIC() ).append( " x " );
        sql.append( "\n      where x.session_id = a.session_id " );
        // Each learner adds a pair of placeholders, company and subject, joined with "or".
        sql.append( "\n      and (" ).append( StringUtilities.join( " or ", Collections.nCopies( filter.getLearners().size(), "(x.company_sbj_id = ? and x.subject_id = ?)" ) ) ).append( ")" );
        sql.append( "\n )" );
      }
      //order by
      sql.append( "\n order by a.scheduled_start_datetime, a.part_id" );
      iterator.setQryString( sql.toString() );
      DbQuery qry = iterator.getStmtIterate();
      // Teacher ids take indexes 0 and 1 and the range takes 2 and 3. Filter values start at 4, in
      // the same order as their clauses: sessions, parts, learners. With 2 sessions, 1 part and 1
      // learner, the sessions bind 4 and 5, the part binds 6, and the learner binds 7 and 8.
      qry.setParameter( sbjInfo.getSbjIdent().getCompanyId(), 0 ).setParameter( sbjInfo.getSbjIdent().getSubjectId(), 1 );
      qry.setParameter( range.getStartInstant(), 2 );
      qry.setParameter( range.getEndInstant(), 3 );
      int paramIdx = 4;
      if( filter != null && filter.hasSessions() ) {
        for( CourseSession session : filter.getSessions() ) {
          qry.setParameter( session.getSessionId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasParts() ) {
        for( CourseSessionPart part : filter.getParts() ) {
          qry.setParameter( part.getPartId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasValidLearners() ) {
        for( IHRSbjIdent learner : filter.getLearners() ) {
          qry.setParameter( learner.getCompanyId(), paramIdx++ ).setParameter( learner.getSubjectId(), paramIdx++ );
        }
      }
      
      qry.open( info );
    }
    CourseSessionPart parent = new CourseSessionPart();
    // iterateOnNew yields a new part filled from the current row, or null at the end. The loop
    // also stops as soon as info reports an error.
    while( info.isAllOk() && (parent = (CourseSessionPart)parent.iterateOnNew( iterator, info )) != null ) {
      DbQuery qry = iterator.getStmtIterate();
      int columnIdx = 0;
      //parent
      columnIdx += CourseSessionPart.getFieldCountSTATIC();
      //session
      CourseSession session = new CourseSession();
      session.emptyValues();
      session.getDbValues( qry, columnIdx );
      parent.session_dao = session;
      columnIdx += CourseSession.getFieldCountSTATIC();
      //action (status)
      if( ! StringUtilities.isEmpty( qry.getValue( columnIdx, "" ) ) ) {
        CourseSessionPartAction action = new CourseSessionPartAction();
        action.emptyValues();
        action.getDbValues( qry, columnIdx );
        parent.action_dao = action;
      }
      // The index advances even when no action was read, because the null columns are still
      // present in the row.
      columnIdx += CourseSessionPartAction.getFieldCountSTATIC();
      //changeNotesAction (notes)
      if( ! StringUtilities.isEmpty( qry.getValue( columnIdx, "" ) ) ) {
        CourseSessionPartAction change = new CourseSessionPartAction();
        change.emptyValues();
        change.getDbValues( qry, columnIdx );
        parent.changeNotesActionDao = change;
      }
      rv.add( parent );
    }
    // On error the partial list is discarded and null is returned.
    return ! info.isAllOk() ? null : rv;
  }
  
  private static List<CourseStamp> queryAllStamps( IHRSbjInfo sbjInfo, IHRDateRange range, CourseFilter filter, errorInfo info )
  {
    List<CourseStamp> rv = new ArrayList<>();
    DbIteratorContainer iterator = new DbIteratorContainer();
    if( ! iterator.isInitialized() ) {
      StringBuilder sql = new StringBuilder();
      sql.append( "select a.*,b.* from " ).append( CourseStamp.getTableNameSTATIC() ).append( " a " );
      sql.append( "\n join " ).append( HRSubject.getTableNameSTATIC() ).append( " b on b.company_id = a.company_sbj_id and b.subject_id = a.subject_id" );
      sql.append( "\n join " ).append( CourseSessionPart.getTableNameSTATIC() ).append( " x on x.part_id = a.part_id ");
      sql.append( "\n join " ).append( CourseSession.getTableNameSTATIC() ).append( " y on y.session_id = x.session_id ");
      // Both dates are inclusive. Here the date placeholders come before the teacher ones, so the
      // binding order below differs from queryAllParts.
      sql.append( "\n where a.stamp_date between ? and ? ");
      sql.append( "\n and exists (" );
      sql.append( "\n      select 1 from " ).append( CourseSessionTeacher.getTableNameSTATIC() ).append( " z " );
      sql.append( "\n      where z.session_id = y.session_id and z.company_sbj_id = ? and z.subject_id = ?" );
      sql.append( "\n )" );
      //filter
      if( filter != null && filter.hasSessions() ) {
        sql.append( "\n and y.session_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getSessions().size(), "?" ) ) ).append( " ) " );
      }
      if( filter != null && filter.hasParts() ) {
        sql.append( "\n and x.part_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getParts().size(), "?" ) ) ).append( " ) " );
      }
      if( filter != null && filter.hasValidLearners() ) {
        // The learner filter applies to the stamp's own subject, so only those learners' stamps
        // remain.
        sql.append( "\n and (" ).append( StringUtilities.join( " or ", Collections.nCopies( filter.getLearners().size(), "(a.company_sbj_id = ? and a.subject_id = ?)" ) ) ).append( " ) " );
      }
      //order by
      sql.append( "\n order by b.surname, b.name, a.stamp_date, a.stamp_time" );
      iterator.setQryString( sql.toString() );
      DbQuery qry = iterator.getStmtIterate();
      // Range dates bind 0 and 1 and teacher ids bind 2 and 3, matching the placeholder order
      // above; filters again start at 4.
      qry.setParameter( range.getStartDate(), 0 ).setParameter( range.getEndDate(), 1 );
      qry.setParameter( sbjInfo.getSbjIdent().getCompanyId(), 2 ).setParameter( sbjInfo.getSbjIdent().getSubjectId(), 3 );
      int paramIdx = 4;
      if( filter != null && filter.hasSessions() ) {
        for( CourseSession session : filter.getSessions() ) {
          qry.setParameter( session.getSessionId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasParts() ) {
        for( CourseSessionPart part : filter.getParts() ) {
          qry.setParameter( part.getPartId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasValidLearners() ) {
        for( IHRSbjIdent learner : filter.getLearners() ) {
          qry.setParameter( learner.getCompanyId(), paramIdx++ ).setParameter( learner.getSubjectId(), paramIdx++ );
        }
      }
      
      qry.open( info );
    }
    CourseStamp parent = new CourseStamp();
    while( info.isAllOk() && (parent = (CourseStamp)parent.iterateOnNew( iterator, info )) != null ) {
      DbQuery qry = iterator.getStmtIterate();
      int columnIdx = 0;
      //parent
      columnIdx += CourseStamp.getFieldCountSTATIC();
      //subject
      HRSubject subject = new HRSubject();
      // The subject's columns start right after the stamp's own field count.
      subject.getDbValues( qry, columnIdx );
      parent.subject = subject;
      rv.add( parent );
    }
    return ! info.isAllOk() ? null : rv;
  }
  
  private static List<CourseLearner> queryAllLearners( IHRSbjInfo sbjInfo, CourseFilter filter, errorInfo info )
  {
    List<CourseLearner> rv = new ArrayList<>();
    DbIteratorContainer iterator = new DbIteratorContainer();
    if( ! iterator.isInitialized() ) {
      StringBuilder sql = new StringBuilder();
      sql.append( "select a.*,b.* from " ).append( CourseLearner.getTableNameSTATIC() ).append( " a " );
      sql.append( "\n join " ).append( HRSubject.getTableNameSTATIC() ).append( " b on b.company_id = a.company_sbj_id and b.subject_id = a.subject_id" );
      // The join with session learners gives one row per learner–session link that passes the
      // filters.
      sql.append( "\n join " ).append( CourseSessionLearner.getTableNameSTATIC() ).append( " c on c.company_sbj_id = a.company_sbj_id and c.subject_id = a.subject_id" );
      sql.append( "\n where exists (" );
      sql.append( "\n      select 1 from " ).append( CourseSessionTeacher.getTableNameSTATIC() ).append( " z " );
      sql.append( "\n      where z.session_id = c.session_id and z.company_sbj_id = ? and z.subject_id = ?" );
      sql.append( "\n )" );
      //filter
      if( filter != null && filter.hasSessions() ) {
        sql.append( "\n and c.session_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getSessions().size(), "?" ) ) ).append( " ) " );
      }
      // A part filter is matched through the session, keeping learners of any session that
      // contains one of the listed parts.
      if( filter != null && filter.hasParts() ) {
        sql.append( "\n and exists (" );
        sql.append( "\n      select 1 from " ).append( CourseSessionPart.getTableNameSTATIC() ).append( " y " );
        sql.append( "\n      where y.session_id = c.session_id " );
        sql.append( "\n      and y.part_id in (" ).append( StringUtilities.join( ",", Collections.nCopies( filter.getParts().size(), "?" ) ) ).append( " ) " );
        sql.append( "\n )" );
      }
      if( filter != null && filter.hasValidLearners() ) {
        sql.append( "\n and (" ).append( StringUtilities.join( " or ", Collections.nCopies( filter.getLearners().size(), "(a.company_sbj_id = ? and a.subject_id = ?)" ) ) ).append( ")" );
      }
      //order by
      sql.append( "\n order by b.surname, b.name" );
      iterator.setQryString( sql.toString() );
      DbQuery qry = iterator.getStmtIterate();
      qry.setParameter( sbjInfo.getSbjIdent().getCompanyId(), 0 ).setParameter( sbjInfo.getSbjIdent().getSubjectId(), 1 );
      // This query has only the two teacher placeholders before the filters, so filter binding
      // starts at 2.
      int paramIdx = 2;
      if( filter != null && filter.hasSessions() ) {
        for( CourseSession session : filter.getSessions() ) {
          qry.setParameter( session.getSessionId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasParts() ) {
        for( CourseSessionPart part : filter.getParts() ) {
          qry.setParameter( part.getPartId(), paramIdx++ );
        }
      }
      if( filter != null && filter.hasValidLearners() ) {
        for( IHRSbjIdent learner : filter.getLearners() ) {
          qry.setParameter( learner.getCompanyId(), paramIdx++ ).setParameter( learner.getSubjectId(), paramIdx++ );
        }
      }
      
      qry.open( info );
    }
    CourseLearner parent = new CourseLearner();
    while( info.isAllOk() && (parent = (CourseLearner)parent.iterateOnNew( iterator, info )) != null ) {
      DbQuery qry = iterator.getStmtIterate();
      int columnIdx = 0;
      //parent
      columnIdx += CourseLearner.getFieldCountSTATIC();
      //subject
      HRSubject subject = new HRSubject();
      subject.getDbValues( qry, columnIdx );
      parent.subject = subject;
      rv.add( parent );
    }
    return ! info.isAllOk() ? null : rv;
  }
  
  /**
   * Builds the manager of a session part with its learners and their stamps.
   * @param part
   * @param sbjInfo
   * @param onlyJoinedLearner if not null, the only learner to include
   * @param info
   * @return CourseSessionPartMgr
   */
  private static CourseSessionPartMgr factoryCourseSessionPartManager( CourseSessionPart part, IHRSbjInfo sbjInfo, CourseLearner onlyJoinedLearner, errorInfo info )
  {
    CourseSessionPartMgr cspMgr = new CourseSessionPartMgr( part ); 
    // This filter, limited to the one part, later narrows the stamp query as well.
    CourseFilter filter = new CourseFilter();
    filter.addPart( part );
    List<CourseLearner> learners = new ArrayList<>();
    // With no given learner, every learner of the part's session is queried. Otherwise only the
    // given learner is used, and the filter is narrowed to them so that only their stamps are
    // fetched.
    if( onlyJoinedLearner == null ) {
      learners = CourseLister.queryAllLearners( sbjInfo, filter, info );
    } else {
      learners.add( onlyJoinedLearner );
      filter.addLearner( onlyJoinedLearner.getSubject().getSbjIdent() );
    }
    if( info.isAllOk() ) {
      for( CourseLearner learner : learners ) {
        // Learner entries are added before any stamp, because addStamp allocates each stamp among
        // the entries already present.
        CourseLearnerSessionPart celSession = new CourseLearnerSessionPart( learner, part );
        cspMgr.addLearnerSessionPart( celSession );
      }
      //now get all stamps and allocate them to the learners
      List<CourseStamp> allStamps = CourseLister.queryAllStamps( sbjInfo, HRvalues.DateTime.getMinMaxDateRange(), filter, info );
      if( info.isAllOk() ) { 
        for( CourseStamp stamp : allStamps ) {
          cspMgr.addStamp( stamp, info );
        }
      }
    }
    // Any failure in the learner or stamp query yields null rather than a partly filled manager.
    return ! info.isAllOk() ? null : cspMgr;
  }
  
  /**
   * 
   * @param learner
   * @param onlyJoinedSession
   * @param subject
   * @param dateRange
   * @param info
   * @return CourseLearnerMgr
   */
  private static CourseLearnerMgr factoryCourseLearnerManager( CourseLearner learner, CourseSession onlyJoinedSession, IHRSbjInfo subject, IHRDateRange dateRange, errorInfo info )
  {
    CourseLearnerMgr cspMgr = new CourseLearnerMgr( learner ); 
    CourseFilter filter = new CourseFilter();
    filter.addLearner( learner.getSubject().getSbjIdent() );
    filter.addSession( onlyJoinedSession );
    // The date range is turned into a date-time range so that queryAllParts can apply its overlap
    // test. The filter restricts the parts to this learner and the given session.
    List<CourseSessionPart> parts = CourseLister.queryAllParts( subject, new HRDateTimeRange( dateRange.getStartDate().toDateTime(), dateRange.getEndDate().toDateTime() ), filter, info );
    if( info.isAllOk() ) {
      for( CourseSessionPart part : parts ) {
        // Each part manager is built with only this learner, so its learner entries belong to this
        // learner alone.
        CourseSessionPartMgr csp = factoryCourseSessionPartManager( part, subject, learner, info );
        if( ! info.isAllOk() ) {
          // The first failure stops the loop, and the method then returns null.
          break;
        } else {
          if( csp.getLearners().size() > 0 ) {
            // The part manager's learner entries become this learner manager's session parts.
            cspMgr.getSessionsParts().addAll( csp.getLearners() );
          }
        }
      }
    }
    return ! info.isAllOk() ? null : cspMgr;
  }

  /**
   * 
   * @param info
   * @param range
   */
  public static List<CourseSessionPart> getAllSessionsParts( errorInfo info, IHRDateTimeRange range )
  {
    // Lists parts taught by the logged subject that overlap the range, with no filter.
    return CourseLister.queryAllParts( HRAppBasket.get().getLoggedSubject().getSbjInfo(), range, null, info );
  }
  
  /**
   * 
   * @param info
   */
  public static List<CourseSessionPart> getAllSessionsParts( errorInfo info )
  {
    // Uses the full min–max range, so every part the logged subject teaches is listed.
    return getAllSessionsParts( info, HRvalues.DateTime.getMinMaxDateTimeRange() );
  }
  
  /**
   * 
   * @param session
   * @param learner
   * @param info
   * @return CourseLearnerMgr
   */
  public static CourseLearnerMgr getCourseLearnerMgr( CourseSession session, CourseLearner learner, errorInfo info )
  {
    // The min–max date range puts no date limit on the learner's parts within this session.
    return CourseLister.factoryCourseLearnerManager( learner, session, HRAppBasket.get().getLoggedSubject().getSbjInfo(), HRvalues.DateTime.getMinMaxDateRange(), info );
  }
  
  /**
   * 
   * @param selectedPart
   * @param info
   * @return CourseSessionPartMgr
   */
  public static CourseSessionPartMgr getCourseSessionPartMgr( CourseSessionPart selectedPart, errorInfo info )
  {
    // Passing no learner makes the manager include every learner of the selected part.
    return CourseLister.factoryCourseSessionPartManager( selectedPart, HRAppBasket.get().getLoggedSubject().getSbjInfo(), null, info );
  }
  
}
