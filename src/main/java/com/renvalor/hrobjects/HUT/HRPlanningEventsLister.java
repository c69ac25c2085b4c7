/*
 * Loads planning events from the database: shift, activity and reason rows for one operator over a
 * date range, shifts that share a reference shift, swap candidates for a shift, or a single row by
 * UUID. Private builders compose the SQL text for each Mode, and the matching setQueryParameters_
 * helpers bind the positional placeholders in the order that text declares them. The fillEvent
 * helpers turn each result row into an event carrying subject info, the loaded DAO and, for
 * shifts, a linked request. Each public list method follows one sequence: build, bind, open,
 * iterate, fill, then empty the list if the shared errorInfo reports an error.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbQuery.QueryStatus;
import com.renvalor.hrinterfaces.HUT.IHRPlanningEvent.Mode;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest.RequestSource;
import com.renvalor.hrinterfaces.IHRRequest.RequestStatus;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.enums.HRPlanningType;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class HRPlanningEventsLister
{
   /**
    * Composes the shift SQL for a mode. The select list always ends with req_number and
    * req_number_for_direct columns, either as subqueries or as the constant 0, so fillEvent_Shift
    * can read both whatever the module configuration. The placeholders added by the mode's where
    * clause must match the bind helper the caller uses.
    */
   private static String getQueryText_Shift(Mode _mode)
   {
      // The module configuration decides which of the two request subqueries go into the select
      // list.
      final HRModuleConfigHUT moduleConfigHUT = (HRModuleConfigHUT)AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig();

      StringBuilder sbQry = new StringBuilder();
      sbQry.append("select distinct a.*");
      sbQry.append(",b.company_sbj_id, b.subject_id, c.surname, c.name");
      sbQry.append(",d.description as schd_group_desc");

      if (moduleConfigHUT.allowWorkflowRequestShiftSwap())
      {
         // Scalar subquery: the number of a planning-originated request that is not canceled and
         // whose detail points at this shift row through plan company and row_uuid; limit 1 keeps
         // it to one value.
         sbQry.append("\n,(select g.req_number");
         sbQry.append("\n  from ").append(HRRequest_PlanningDetail.getTableNameSTATIC()).append(" f");
         sbQry.append("\n  join ").append(HRRequest.getTableNameSTATIC()).append(" g");
         sbQry.append("\n    on g.req_source = f.req_source_value and g.req_number = f.req_number");
         sbQry.append("\n  where f.req_source_value = ").append(RequestSource.Planning_Originated.getAppCode());
         sbQry.append("\n   and f.shift_company_id = a.plan_company_id and f.src_shift_uuid = a.row_uuid");
         sbQry.append("\n   and g.status <> ").append(RequestStatus.Canceled.getAppCode());
         sbQry.append("\n  limit 1");
         sbQry.append("\n) ");
      }
      else
         sbQry.append("\n, 0");
      // The alias is appended after the if/else, so each branch must leave the expression open
      // without naming it.
      sbQry.append("\n as req_number");

      if (moduleConfigHUT.allowWorkflowRequestDirect())
      {
         List<String> itemsSrc = new ArrayList<>();
         // App codes of the enabled direct sources become the IN list; two sources with codes 4
         // and 5 would give "in (4,5)".
         for (RequestSource reqSrc : moduleConfigHUT.getEnabledFilterSourceDirect())
            itemsSrc.add(String.valueOf(reqSrc.getAppCode()));

         sbQry.append("\n,(select x.req_number");
         sbQry.append("\n  from ").append(HRRequest_PlanningDetail.getTableNameSTATIC()).append(" x");
         sbQry.append("\n  where x.req_source_value in (").append(StringUtilities.join(",", itemsSrc)).append(")");
         sbQry.append("\n   and x.shift_company_id = a.plan_company_id and x.src_shift_uuid = a.row_uuid");
         sbQry.append("\n   and x.status_value <> ").append(RequestStatus.Canceled.getAppCode());
         sbQry.append("\n   and not x.local_modified in (3,-8)");
         sbQry.append("\n  limit 1");
         sbQry.append("\n) ");
      }
      else
         sbQry.append("\n, 0 ");

      sbQry.append("\n as req_number_for_direct");

      // The employee and subject joins are inner, so shifts without a matching employee and
      // subject are dropped; the schedule group join is left, so a shift without a group still
      // returns, with a null schd_group_desc.
      sbQry.append("\nfrom ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" a");
      sbQry.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id");
      sbQry.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" c on c.company_id = b.company_sbj_id and c.subject_id = b.subject_id");
      sbQry.append("\nleft join ").append(HRSchdGroupHUT.getTableNameSTATIC()).append(" d on d.company_id = a.plan_company_id and d.schd_group_id = a.schd_group_id");
      // Placeholder counts per mode: Operator 4 (start, end, company, employee), Workgroup 2,
      // Planner 4, Lookup 2 (is_planner, UUID), Candidates 4.
      switch (_mode)
      {
         case Operator:
            sbQry.append("\nwhere a.item_date between ? and ?");
            sbQry.append("\n  and a.is_planner = 0 and a.company_id = ? and a.emp_id = ?");
            break;
         // Row e is the reference shift found by UUID; the result is the other non-planner rows on
         // its date, plan company and schedule group that share its non-empty shift id or overtime
         // reason. Both placeholders receive the same UUID.
         case Workgroup:
            sbQry.append("\njoin ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" e on e.item_date = a.item_date and e.plan_company_id = a.plan_company_id and e.schd_group_id = a.schd_group_id");
            sbQry.append("\n  and ( e.shift_id <> '' and  e.shift_id = a.shift_id or e.overtime_hr_reason_id <> '' and e.overtime_hr_reason_id = a.overtime_hr_reason_id )");
            sbQry.append("\n  and e.is_planner = 0 and e.row_uuid = ?");
            sbQry.append("\nwhere a.is_planner = 0 and not( a.row_uuid = ? )");
            break;
         // Selects planner rows (is_planner = 1) by plan company and schedule group instead of by
         // employee.
         case Planner:
            sbQry.append("\nwhere a.item_date between ? and ?");
            sbQry.append("\n  and a.is_planner = 1 and a.plan_company_id = ? and a.schd_group_id = ?");
            break;
         // is_planner is bound as a parameter; getOperatorPlanningEventByUUID passes false, so
         // only operator rows are found.
         case Lookup:
            sbQry.append("\nwhere a.is_planner = ? and a.row_uuid = ?");
            break;
         case Candidates:
            // Operatori candidati allo scambio del turno e.row_uuid nella data indicata:
            // stesso gruppo, turno valorizzato e diverso, altro operatore, cambio consentito,
            // durata uguale (se richiesto) o nulla (se richiesto)
            sbQry.append("\njoin ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" e on e.plan_company_id = a.plan_company_id and e.schd_group_id = a.schd_group_id");
            sbQry.append("\n and e.is_planner = 0 and e.row_uuid = ?");

            sbQry.append("\nwhere a.is_planner = 0 and a.item_date = ?");
            // Because a.item_date is bound to the requested date, a row with the same shift id
            // still qualifies when the reference shift e lies on another date.
            sbQry.append("\n  and a.shift_id <> '' and ( a.shift_id <> e.shift_id or a.item_date <> e.item_date )");
            sbQry.append("\n  and not ( a.company_id = e.company_id and a.emp_id = e.emp_id )");
            // The two placeholders are bound as boolean literals and compared with 'false', so
            // each condition is switched off when its flag is false: the first by the company's
            // duration check, the second by _gstdiff.
            sbQry.append("\n  and ( ? = 'false' or a.duration = e.duration )");
            sbQry.append("\n  and ( ? = 'false' or a.duration = 0 )");
            sbQry.append("\n  and a.allow_change = 1 ");

            // controllo che l'operatore non abbia lo stesso turno nello stesso giorno
            sbQry.append("\n  and not exists ( select 1");
            sbQry.append("\n    from ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" z");
            sbQry.append("\n    where z.is_planner = 0 and z.company_id = a.company_id and z.emp_id = a.emp_id and z.item_date = a.item_date and z.shift_id = a.shift_id and z.row_uuid <> a.row_uuid");
            sbQry.append("\n    )");

            // controllo che l'operatore "originale" non abbia lo stesso turno in un'altra riga
            // dello stesso giorno
            sbQry.append("\n  and not exists ( select 1");
            sbQry.append("\n    from ").append(HRPlanningDaoShift.getTableNameSTATIC()).append(" z");
            sbQry.append("\n    where z.is_planner = 0 and z.company_id = e.company_id and z.emp_id = e.emp_id and z.item_date = e.item_date and z.shift_id = e.shift_id and z.row_uuid <> e.row_uuid");
            sbQry.append("\n    )");

            break;
      }

      // Rows come back ordered by date, then shift start, then overtime start, and the public
      // methods keep that order.
      sbQry.append("\norder by a.item_date, a.shift_start, a.overtime_start");
      return sbQry.toString();
   }

   /**
    * Composes the activity SQL; only Operator and Lookup add a where clause, with the same
    * placeholder order as the shift text for those modes.
    */
   private static String getQueryText_Activity(Mode _mode)
   {
      StringBuilder sbQry = new StringBuilder();
      sbQry.append("select a.*");
      sbQry.append(",b.company_sbj_id, b.subject_id, c.surname, c.name");
      sbQry.append("\nfrom ").append(HRPlanningDaoActivity.getTableNameSTATIC()).append(" a");
      sbQry.append("\njoin ").append(HREmployee.getTableNameSTATIC()).append(" b on b.company_id = a.company_id and b.emp_id = a.emp_id");
      sbQry.append("\njoin ").append(HRSubject.getTableNameSTATIC()).append(" c on c.company_id = b.company_sbj_id and c.subject_id = b.subject_id");
      // The activity join is inner and must match company, activity id and job order; the car
      // fleet and car type joins are left, so activities without a car still return, and g matches
      // only car types with is_hut = 1.
      sbQry.append("\njoin ").append(HRActivityHUT.getTableNameSTATIC()).append(" e");
      sbQry.append(" on e.company_id = a.activity_company_id and e.activity_id = a.activity_id and e.job_order_id=a.job_order_id");
      sbQry.append("\nleft join ").append(HRCarFleet.getTableNameSTATIC()).append(" f on f.company_id = a.car_company_id and f.car_id = a.car_id");
      sbQry.append("\nleft join ").append(HRCarType.getTableNameSTATIC()).append(" g on g.car_type_id = f.car_type_id and g.is_hut = 1");
      switch (_mode)
      {
         case Operator:
            sbQry.append("\nwhere a.item_date between ? and ?");
            sbQry.append("\n  and a.is_planner = 0 and a.company_id = ? and a.emp_id = ?");
            break;
         case Lookup:
            sbQry.append("\nwhere a.is_planner = ? and a.row_uuid = ?");
            break;
      }

      sbQry.append("\norder by a.item_date, a.activity_start");
      return sbQry.toString();
   }

   /**
    * Selects reason intervals that overlap the bound range (end at or after the range start and
    * start at or before the range end); Operator mode narrows to one employee.
    */
   private static String getQueryText_Reasons(Mode _mode)
   {
      StringBuilder sbQry = new StringBuilder();
      sbQry.append("select a.*");
      sbQry.append("\nfrom ").append(HRPlanningDaoReason.getTableNameSTATIC()).append(" a");
      sbQry.append("\nwhere a.end_instant >= ? and a.start_instant <= ?");
      switch (_mode)
      {
         case Operator:
            sbQry.append("\n and a.company_id = ? and a.emp_id = ?");
            break;
      }

      sbQry.append("\norder by a.start_instant, a.end_instant");
      return sbQry.toString();
   }

   /**
    * Binds indices 0 to 3 in the order of the Operator where clause, shared by the shift and
    * activity texts.
    */
   private static void setQueryParameters_Operator(DbQuery _qry, IHREmpIdent _empId, IHRDateRange _dtRange)
   {
      _qry.setParameter(_dtRange.getStartDate(), 0);
      _qry.setParameter(_dtRange.getEndDate(), 1);
      _qry.setParameter(_empId.getCompanyId(), 2);
      _qry.setParameter(_empId.getEmpId(), 3);
   }

   private static void setQueryParameters_Shift_Workgroup(DbQuery _qry, String _shiftUUID)
   {
      _qry.setParameter(_shiftUUID, 0);
      _qry.setParameter(_shiftUUID, 1);
   }

   /**
    * Bind order follows the Candidates text: shift UUID for the join on e (0), candidate date (1),
    * then the two boolean literals (2, 3). The company configuration is read when binding, so a
    * change there affects the next query.
    */
   private static void setQueryParameters_Shift_Candidates(DbQuery _qry, IHRDate _itemDate, String _shiftUUID, boolean _gstdiff)
   {
      _qry.setParameter(_shiftUUID, 0);
      _qry.setParameter(_itemDate, 1);
      HRCompanyConfigHUT ccHUT = ((HRModuleConfigHUT)AppConfiguration.getModel().getModule("SCHEDAPP").getModuleConfig()).getCompanyConfigHUT();
      _qry.setParameterBooleanAsLiteral(ccHUT.getShiftDurationCheck(), 2);
      _qry.setParameterBooleanAsLiteral(_gstdiff, 3);
   }

   private static void setQueryParameters_Lookup(DbQuery _qry, String _eventUUID, boolean _isPlanner)
   {
      _qry.setParameter(_isPlanner, 0);
      _qry.setParameter(_eventUUID, 1);
   }

   /**
    * The end bound is the last millisecond of the end date, provided toDateTime gives the start of
    * the day: a range ending on day 3 becomes day 4 at 00:00 minus 1 ms, so intervals starting any
    * time on day 3 still overlap.
    */
   private static void setQueryParameters_Reason(DbQuery _qry, IHREmpIdent _empId, IHRDateRange _dtRange)
   {
      _qry.setParameter(_dtRange.getStartDate().toDateTime(), 0);
      _qry.setParameter(_dtRange.getEndDate().addDays(1).toDateTime().addMilliseconds(-1), 1);
      _qry.setParameter(_empId.getCompanyId(), 2);
      _qry.setParameter(_empId.getEmpId(), 3);
   }

   /**
    * Builds the subject identity and name from the joined employee and subject columns of the
    * current row, each defaulting to an empty string.
    */
   private static void fillEvent(DbQuery _qry, HRPlanningEvent _event, errorInfo _err)
   {
      HRSbjIdent sbjId = new HRSbjIdent(_qry.getValue("company_sbj_id", ""), _qry.getValue("subject_id", ""));
      HRSbjInfo sbjInfo = new HRSbjInfo(sbjId, _qry.getValue("name", ""), _qry.getValue("surname", ""));
      _event.setSbjInfo(sbjInfo);
   }

   /**
    * Order matters: subject info first, then doLoadData on the DAO, then the request columns; each
    * step runs only if the previous one left _err clean.
    */
   private static void fillEvent_Shift(DbQuery _qry, HRPlanningDaoShift _dao, HRPlanningEvent_Shift _event, errorInfo _err)
   {
      fillEvent(_qry, _event, _err);
      if (_err.isAllOk())
      {
         _dao.doLoadData(_err);
         if (_err.isAllOk())
         {
            _event.setShift(_dao);
            // These values come from the subqueries or the constant 0; a value above 0 means a
            // request references this shift.
            int reqNumber = _qry.getValue("req_number", 0);
            int reqNumberDirect = _qry.getValue("req_number_for_direct", 0);

            IHRRequestIdent reqIdent_Linked = null;
            IHRRequestIdent reqIdent_Direct = null;

            if (reqNumber > 0)
            {
               reqIdent_Linked = new HRRequestIdent(RequestSource.Planning_Originated, reqNumber);
            }

            if (reqNumberDirect > 0)
            {
               // The direct request is searched first under the By_Interval source; iterateOnNew
               // returns each matching row in turn and the last one's ident is kept.
               HRRequest_Planning_Direct req = new HRRequest_Planning_Direct(false);
               req.emptyValues();
               req.setReqSource(RequestSource.Planning_Direct_By_Interval);
               req.setReqNumber(reqNumberDirect);

               while ((req = (HRRequest_Planning_Direct)req.iterateOnNew(_err)) != null && _err.isAllOk())
                  reqIdent_Direct = req.getReqIdent();

               // On a load error the event is left without a linked request.
               if (!_err.isAllOk())
                  return;

               // If nothing matched By_Interval, the same number is searched under By_Shift and
               // the last match becomes the linked request; otherwise the By_Interval ident
               // replaces any planning-originated one taken from req_number.
               if (reqIdent_Direct == null)
               {
                  req = new HRRequest_Planning_Direct(false);
                  req.emptyValues();
                  req.setReqSource(RequestSource.Planning_Direct_By_Shift);
                  req.setReqNumber(reqNumberDirect);

                  reqIdent_Linked = reqIdent_Direct;
                  while ((req = (HRRequest_Planning_Direct)req.iterateOnNew(_err)) != null && _err.isAllOk())
                     reqIdent_Linked = req.getReqIdent();
               }
               else
                  reqIdent_Linked = reqIdent_Direct;
            }

            // Null when neither request number was above 0 and no direct request was found.
            _event.setLinkedReq(reqIdent_Linked);
         }
      }
   }

   /**
    * Same sequence as fillEvent_Shift without the request lookup: subject info, then doLoadData,
    * then the DAO is attached.
    */
   private static void fillEvent_Activity(DbQuery _qry, HRPlanningDaoActivity _dao, HRPlanningEvent_Activity _event, errorInfo _err)
   {
      fillEvent(_qry, _event, _err);

      if (_err.isAllOk())
      {
         _dao.doLoadData(_err);
         if (_err.isAllOk())
            _event.setActivity(_dao);
      }
   }

   // ============================================================================
   // Public
   // ============================================================================
   public static List<HRPlanningEvent_Shift> getEvents_Shift_Operator(IHREmpIdent _empId, IHRDateRange _dtRange, errorInfo _err)
   {
      List<HRPlanningEvent_Shift> retVal = new ArrayList<>();

      DbIteratorContainer iter = new DbIteratorContainer();
      iter.setQryString(getQueryText_Shift(Mode.Operator));

      DbQuery qry = iter.getStmtIterate();
      setQueryParameters_Operator(qry, _empId, _dtRange);

      qry.open(_err);
      if (_err.isAllOk())
      {
         // iterateOnNew yields a DAO for each row of the container's query and null at the end;
         // qry comes from the same container's getStmtIterate, so fillEvent_Shift reads the extra
         // columns of the row just read into the DAO.
         for (HRPlanningDaoShift shiftDao = new HRPlanningDaoShift();
         (shiftDao = (HRPlanningDaoShift)shiftDao.iterateOnNew(iter, _err)) != null && _err.isAllOk();)
         {
            HRPlanningEvent_Shift evt = new HRPlanningEvent_Shift();
            fillEvent_Shift(qry, shiftDao, evt, _err);
            if (_err.isAllOk() == false)
               break;
            retVal.add(evt);
         }
      }

      // Discards events collected before the failure, so a partial list is never returned.
      if (_err.isAllOk() == false)
         retVal.clear();

      return retVal;
   }

   /**
    * Reason rows are not joined to employee or subject, so each event carries only the loaded
    * reason DAO.
    */
   public static List<HRPlanningEvent_Reason> getEvents_Shift_Reasons(IHREmpIdent _empId, IHRDateRange _dtRange, errorInfo _err)
   {
      List<HRPlanningEvent_Reason> retVal = new ArrayList<>();

      DbIteratorContainer iter = new DbIteratorContainer();
      iter.setQryString(getQueryText_Reasons(Mode.Operator));

      DbQuery qry = iter.getStmtIterate();
      setQueryParameters_Reason(qry, _empId, _dtRange);

      qry.open(_err);
      if (_err.isAllOk())
      {
         for (HRPlanningDaoReason shiftDao = new HRPlanningDaoReason();
         (shiftDao = (HRPlanningDaoReason)shiftDao.iterateOnNew(iter, _err)) != null && _err.isAllOk();)
         {
            shiftDao.doLoadData(_err);
            if (_err.isAllOk() == false)
               break;

            HRPlanningEvent_Reason evt = new HRPlanningEvent_Reason();
            evt.setReason(shiftDao);
            retVal.add(evt);
         }
      }

      if (_err.isAllOk() == false)
         retVal.clear();

      return retVal;
   }

   /**
    * Returns the shifts sharing date, group and shift or overtime reason with the shift identified
    * by _ShiftUUID, excluding that shift.
    */
   public static List<HRPlanningEvent_Shift> getEvents_Shift_Workgroup(String _ShiftUUID, errorInfo _err)
   {
      List<HRPlanningEvent_Shift> retVal = new ArrayList<>();

      DbIteratorContainer iter = new DbIteratorContainer();
      iter.setQryString(getQueryText_Shift(Mode.Workgroup));

      DbQuery qry = iter.getStmtIterate();
      setQueryParameters_Shift_Workgroup(qry, _ShiftUUID);

      qry.open(_err);
      if (_err.isAllOk())
      {
         for (HRPlanningDaoShift shiftDao = new HRPlanningDaoShift();
         (shiftDao = (HRPlanningDaoShift)shiftDao.iterateOnNew(iter, _err)) != null && _err.isAllOk();)
         {
            HRPlanningEvent_Shift evt = new HRPlanningEvent_Shift();
            fillEvent_Shift(qry, shiftDao, evt, _err);
            if (_err.isAllOk() == false)
               break;
            retVal.add(evt);
         }
      }

      if (_err.isAllOk() == false)
         retVal.clear();

      return retVal;
   }

   /**
    * Returns shifts on _dt that could be swapped with the shift _ShiftUUID; _gstdiff adds the
    * zero-duration condition.
    */
   public static List<HRPlanningEvent_Shift> getEvents_Shift_Candidates(String _ShiftUUID, IHRDate _dt, boolean _gstdiff, errorInfo _err)
   {
      List<HRPlanningEvent_Shift> retVal = new ArrayList<>();

      DbIteratorContainer iter = new DbIteratorContainer();
      iter.setQryString(getQueryText_Shift(Mode.Candidates));

      DbQuery qry = iter.getStmtIterate();
      setQueryParameters_Shift_Candidates(qry, _dt, _ShiftUUID, _gstdiff);

      qry.open(_err);
      if (_err.isAllOk())
      {
         for (HRPlanningDaoShift shiftDao = new HRPlanningDaoShift();
         (shiftDao = (HRPlanningDaoShift)shiftDao.iterateOnNew(iter, _err)) != null && _err.isAllOk();)
         {
            HRPlanningEvent_Shift evt = new HRPlanningEvent_Shift();
            fillEvent_Shift(qry, shiftDao, evt, _err);
            if (_err.isAllOk() == false)
               break;
            retVal.add(evt);
         }
      }

      if (_err.isAllOk() == false)
         retVal.clear();

      return retVal;
   }

   /**
    * Returns the operator's activities in the date range, with the same all-or-nothing list rule
    * as the shift methods.
    */
   public static List<HRPlanningEvent_Activity> getEvents_Activity_Operator(IHREmpIdent _empId, IHRDateRange _dtRange, errorInfo _err)
   {
      List<HRPlanningEvent_Activity> retVal = new ArrayList<>();

      DbIteratorContainer iter = new DbIteratorContainer();
      iter.setQryString(getQueryText_Activity(Mode.Operator));

      DbQuery qry = iter.getStmtIterate();
      setQueryParameters_Operator(qry, _empId, _dtRange);

      qry.open(_err);
      if (_err.isAllOk())
      {
         for (HRPlanningDaoActivity actyDao = new HRPlanningDaoActivity();
         (actyDao = (HRPlanningDaoActivity)actyDao.iterateOnNew(iter, _err)) != null && _err.isAllOk();)
         {
            HRPlanningEvent_Activity evt = new HRPlanningEvent_Activity();
            fillEvent_Activity(qry, actyDao, evt, _err);
            if (_err.isAllOk() == false)
               break;
            retVal.add(evt);
         }
      }

      if (_err.isAllOk() == false)
         retVal.clear();

      return retVal;
   }

   /**
    * Reads only the first row of a Lookup query for operator rows; the DAO is filled with
    * getDbValues from that row instead of through the iterator. A plan type other than shift or
    * activity leaves the result null.
    */
   public static HRPlanningEvent getOperatorPlanningEventByUUID(HRPlanningType _planType, String _uuid, errorInfo _err)
   {
      HRPlanningEvent retVal = null;

      switch (_planType)
      {
         // -------------------------------------------------------------------------
         case ShiftPlan:
         {
            DbIteratorContainer iter = new DbIteratorContainer();
            iter.setQryString(getQueryText_Shift(Mode.Lookup));

            DbQuery qry = iter.getStmtIterate();
            setQueryParameters_Lookup(qry, _uuid, false);

            qry.open(_err);
            if (_err.isAllOk() && qry.ReadNext(_err) == QueryStatus.Ready)
            {
               HRPlanningDaoShift shiftDao = new HRPlanningDaoShift();
               // getDbValues copies the current row into the DAO before fillEvent_Shift calls
               // doLoadData on it.
               shiftDao.getDbValues(qry);

               HRPlanningEvent_Shift evt = new HRPlanningEvent_Shift();
               fillEvent_Shift(qry, shiftDao, evt, _err);
               if (_err.isAllOk() == true)
                  retVal = evt;
            }
         }
         break;
         // -------------------------------------------------------------------------
         case ActivityPlan:
         {
            DbIteratorContainer iter = new DbIteratorContainer();
            iter.setQryString(getQueryText_Activity(Mode.Lookup));

            DbQuery qry = iter.getStmtIterate();
            setQueryParameters_Lookup(qry, _uuid, false);

            qry.open(_err);
            if (_err.isAllOk() && qry.ReadNext(_err) == QueryStatus.Ready)
            {
               HRPlanningDaoActivity actyDao = new HRPlanningDaoActivity();
               actyDao.getDbValues(qry);

               HRPlanningEvent_Activity evt = new HRPlanningEvent_Activity();
               fillEvent_Activity(qry, actyDao, evt, _err);
               if (_err.isAllOk() == true)
                  retVal = evt;
            }
         }
         break;
         // -------------------------------------------------------------------------
      }

      // Also reached after an earlier error, so errorInfo can then hold both that error and this
      // message, for example ShiftPlan UUID "abc" not found !.
      if (retVal == null)
         _err.addError(new errorItem(_planType.toString() + " UUID \"" + _uuid + "\" not found !"));

      return retVal;
   }

   public static HRPlanningEvent_Shift getOperatorPlanningEventByUUID_Shift(String _uuid, errorInfo _err)
   {
      // The cast holds because the ShiftPlan branch assigns only HRPlanningEvent_Shift, and a null
      // result casts to null.
      return (HRPlanningEvent_Shift)getOperatorPlanningEventByUUID(HRPlanningType.ShiftPlan, _uuid, _err);
   }

   public static HRPlanningEvent_Activity getOperatorPlanningEventByUUID_Activity(String _uuid, errorInfo _err)
   {
      // Same as the shift variant; the ActivityPlan branch assigns only HRPlanningEvent_Activity.
      return (HRPlanningEvent_Activity)getOperatorPlanningEventByUUID(HRPlanningType.ActivityPlan, _uuid, _err);
   }
}
