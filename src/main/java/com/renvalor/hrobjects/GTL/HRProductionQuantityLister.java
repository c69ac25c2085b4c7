/*
 * Builds and runs the SQL that lists production quantities for teamwork diary and budget requests
 * and for the timesheet, together with the entity tuples and employees a request covers and one
 * employee's stored quantity items. Each lister appends SQL text piece by piece and adds optional
 * clauses according to configuration or filter contents. It then binds positional parameters in
 * the same order those clauses were appended, opens the statement and reads rows into objects. The
 * company quantity mode (ByQuantity or ByQuantityEmp) and a feature flag read from
 * AppConfiguration change both the SQL shape and the parameter list, so the text-building and
 * binding halves of each method must stay in step. Failure is reported through the shared
 * errorInfo, and a method returns null when it is not all-ok at the end, otherwise a list that may
 * be empty.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.GTL.IHRRequestTMW;
import com.renvalor.hrinterfaces.GTL.IHRTimesheetItemData;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRSubject;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceAnomalies;
import com.renvalor.hrobjects.HRWorkflowGroups;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods with no fields; each call builds its own DbIteratorContainer and
 * statement, so nothing carries over between calls.
 */
public class HRProductionQuantityLister {
	/** Get query string for entities enabled for TMW/DIA */
	private static String getQueryTextEnableTMW(IHRRequestTMW req_info_dao) {
		StringBuilder k_s_query = new StringBuilder();
	
		// The returned text starts with a comma and is spliced into listItem's select list right
		// after "a.*, b.*, c.*". It produces two extra columns, emp_enabled then entity_enabled,
		// which listItem reads by position after the joined table columns. When the company allows
		// employee-managed groups, emp_enabled is true only if, on the item date, the row's
		// employee is in a teamwork workflow group that the logged user also manages on that date.
		if(HRfunctions.allowEmployeeManagedWFGroupsForQuantitiesGTL_TMW(req_info_dao.getCompanyId())) {
			k_s_query.append("\n,exists (");
			k_s_query.append("\n  select 1 from ").append(HREmployeeWorkflowGroups.getTableNameSTATIC()).append(" x ");
			// The logged user's id is written into the SQL text instead of being bound, so it adds
			// no placeholder to the parameter order.
			k_s_query.append("\n  join ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" y on y.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId()).append(" and y.wf_module_id = x.wf_module_id and y.process_id = x.process_id and y.group_id = x.group_id");
			k_s_query.append("\n  where x.company_id = a.company_id and x.emp_id = a.emp_id and a.item_date between x.start_date and x.end_date");
			k_s_query.append("\n  and a.item_date between y.start_date and y.end_date and x.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()));
			k_s_query.append("\n  limit 1");
			k_s_query.append("\n)");
		} else {
			// Without that permission every row counts as employee-enabled; the constant keeps the
			// column present so listItem's column offsets stay the same.
			k_s_query.append("\n, 1 ");
		}
		k_s_query.append(" as emp_enabled");
		
		// This flag check must match the one in listItem that binds three leading parameters; the
		// subquery below is the only part of this select-list text that carries placeholders.
		if(AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
			k_s_query.append("\n,exists (");
			k_s_query.append("\n  select 1 from ").append(HREntity.getTableNameSTATIC()).append(" k ");
			k_s_query.append("\n  join ").append(HREntitiesWorkflowGroups.getTableNameSTATIC()).append(" j on j.company_id = k.company_id and j.entity_type_id = k.entity_type_id and j.entity_value = k.entity_value and j.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()));
			k_s_query.append("\n  join  ").append(HRWorkflowGroups.getTableNameSTATIC()).append(" y on y.process_id = j.process_id and y.group_id = j.group_id and y.wf_module_id = j.wf_module_id");
			k_s_query.append("\n  join  ").append(HRUserManagedWorkflowGroups.getTableNameSTATIC()).append(" z on z.process_id = y.process_id and z.group_id = y.group_id and z.wf_module_id = j.wf_module_id and z.user_id = ").append(HRAppBasket.get().getLoggedUser().getUserId());
			// The three placeholders are the request's company, entity type code and entity value,
			// in that order. Because they sit in the select list, they come before every
			// placeholder of the from and where clauses.
			k_s_query.append("\n  where k.company_id = ? and k.entity_type_id = ? and k.entity_value = ? and a.item_date between z.start_date and z.end_date and a.item_date between k.start_date and k.end_date");
			// Links the managed entity to the item's own column for the request's entity type; for
			// example, entity type code 3 gives a.ent_3.
			k_s_query.append("\n  and k.entity_value = a.ent_").append(req_info_dao.getEntityTypeId().getHRcode());
			k_s_query.append("\n  limit 1");
			k_s_query.append("\n)");
	
		} else {
			// Same constant fallback as for emp_enabled, so the number of select columns does not
			// depend on the feature flag.
			k_s_query.append("\n, 1 ");
		}
		k_s_query.append(" as entity_enabled");
		return k_s_query.toString();
	}
	/** Funzione privata per il listing delle quantità prodotte */
	private static List<HRProductionQuantityItemData2> listItem(HRProductionQuantityFilterTMW filter, errorInfo err_obj) {

		// Lists the quantity items recorded for the request's main entity over the request dates.
		// Each item is joined with its company quantity definition and unit of measure and carries
		// the two enabled flags. Rows are ordered by quantity display order and then by keys
		// chosen by the quantity mode.
		ArrayList<HRProductionQuantityItemData2> list = new ArrayList<>();
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();
		// The TMWAPP module config is cast to the GTL/TMW config class; its entity list for the
		// request company decides which description columns and left joins are added.
		HRModuleConfigGTL_TMW module_config = (HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig();
		List<HREntitiesMgr.EntityItem> entity_types = module_config.getEntitiesManager(filter.getReq().getCompanyId()).getEntities();
		
		if (!iteratorContainer.isInitialized()) {

			StringBuilder query = new StringBuilder();
			query.append("select a.*, b.*, c.*");
			query.append(getQueryTextEnableTMW(filter.getReq()));
			// Adds one description column per entity type that is enabled for quantities under the
			// request source. The loop index, not the entity type code, names the aliases, so e0a
			// and e0z belong to the first listed entity. These desc_e columns follow emp_enabled
			// and entity_enabled and are not read by the loop below.
			for (int i = 0; i < entity_types.size(); i++) {
				if (entity_types.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
					// coalesce takes the description stored for the item's company (eNa) first,
					// then the one under the fixed code '000000' (eNz), then an empty string, so
					// the column is never null.
					query.append("\n, coalesce(e" + i + "a.entity_description,e" + i + "z.entity_description,'') as desc_e" + i);
				}
			}
			query.append("\n from ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append(" a ");
			// The quantity definition is matched to the request company through a bound parameter.
			// Teamwork_Diary requires is_tmw = 1; any other request source requires is_tmw_bdg =
			// 1.
			query.append("\n join ").append(HRCompanyProductionQuantity.getTableNameSTATIC()).append(" b on b.company_id = ? and b.quantity_id = a.quantity_id and b.").append(filter.getReq().getReqSource() == IHRRequest.RequestSource.Teamwork_Diary ? "is_tmw" : "is_tmw_bdg").append("=1");
			query.append("\n join ").append(HRProductionUnitMeasure.getTableNameSTATIC()).append(" c on c.unit_of_measure_id = b.unit_of_measure_id");
			for (int i = 0; i < entity_types.size(); i++) {
				if (entity_types.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {

					int i_code = entity_types.get(i).getType().getHRcode();
					String s_table = entity_types.get(i).getEntity().getTableName();
					// Both joins are left joins, so an item whose entity value has no description
					// row is still listed.
					query.append("\n left join " + s_table + " e" + i + "a on e" + i + "a.company_id = a.company_id and e" + i + "a.entity_type_id = " + i_code + " and e" + i + "a.entity_value = a.ent_" + i_code);
					query.append("\n left join " + s_table + " e" + i + "z on e" + i + "z.company_id = '000000' and e" + i + "z.entity_type_id = " + i_code + " and e" + i + "z.entity_value = a.ent_" + i_code);
				}
			}


			// The request's own entity type picks which item column is compared with the entity
			// value, and the request dates bound the item date inclusively.
			query.append("\n where a.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append("= ? and a.item_date between ? and ?");
			query.append("\n and not a.local_modified in (3,-8)");
			if (filter.getEmpIdent() != null) {
				query.append("\n and a.company_id = ? and a.emp_id = ?");
			}
			if (filter.getQuantity() != null) {
				query.append("\n and a.quantity_id = ?");
			}
			// With a non-empty tuple, each quantity-enabled entity adds an equality on its item
			// column, which narrows the result to items that match the whole tuple. The column
			// list comes from the TMWAPP config for the tuple's company.
			if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
				List<HREntitiesMgr.EntityItem> invariant_entities = module_config.getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
				List<String> columns = new ArrayList<>();
				for (int i = 0; i < invariant_entities.size(); i++) {
					if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
						columns.add("a.ent_" + invariant_entities.get(i).getType().getHRcode() + "= ?");
					}
				}
				query.append("\n and ").append(StringUtilities.join(" and ", columns));
			}

			// With ByQuantity, only rows without an employee are listed. With ByQuantityEmp, only
			// rows of employees who are details of this request with local_modified other than 2
			// are listed. The mode also sets the sort keys.
			switch (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getQuantityMode()) {
				case ByQuantity:
					query.append("\n and a.emp_id = ''");
					query.append("\n order by b.order_nr, a.quantity_id, a.item_date");
					break;
				case ByQuantityEmp:
					query.append("\n and exists (");
					query.append("\n     select 1 from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" z ");
					// req_source and req_number are the last two placeholders in the text and are
					// bound at the end of the parameter list.
					query.append("\n     where z.req_source = ? and z.req_number = ? and z.company_id = a.company_id and z.emp_id = a.emp_id");
					query.append("\n     and z.local_modified <> ").append(2);
					query.append("\n)");

					query.append("\n order by b.order_nr, a.quantity_id, a.company_id, a.emp_id, a.item_date");
					break;
			}
			// Appends a.ent_1 through a.ent_N, where N is the number of GTL entity types, as extra
			// sort keys after those set by the quantity mode. Items with equal quantity, employee
			// and date are then ordered by their entity values.
			for (int i = 1; i <= IHREntity.EntityType.valuesGTL().length; i++) {
				query.append(", a.ent_").append(i);
			}

			iteratorContainer.setQryString(query.toString());
			DbQuery stmtIterate = iteratorContainer.getStmtIterate();

			// Parameters are bound in the order their placeholders appear. Example with the
			// feature on, an employee filter, a quantity filter, no tuple and ByQuantityEmp: 0
			// company, 1 entity type code, 2 entity value, 3 company for the quantity join, 4
			// entity value, 5 start date, 6 end date, 7 employee company, 8 employee id, 9
			// quantity id, 10 request source code, 11 request number.
			int i_seq = 0;
			
			if(AppConfiguration.getModel().getFeature("newWorkFlowGroupsManagementGtlTmw").isEnabled()) {
				stmtIterate.setParameter(filter.getReq().getCompanyId(), i_seq++);
				stmtIterate.setParameter(filter.getReq().getEntityTypeId().getHRcode(), i_seq++);
				stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);
			}
			
			stmtIterate.setParameter(filter.getReq().getCompanyId(), i_seq++);
			stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);
			stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
			stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);
			if (filter.getEmpIdent() != null) {
				stmtIterate.setParameter(filter.getEmpIdent().getCompanyId(), i_seq++);
				stmtIterate.setParameter(filter.getEmpIdent().getEmpId(), i_seq++);
			}
			if (filter.getQuantity() != null) {
				stmtIterate.setParameter(filter.getQuantity().getQuantityId(), i_seq++);
			}

			if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
				// Here the entity list is read from the tuple's own module config.
				List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();

				for (int i = 0; i < invariant_entities.size(); i++) {

					// A value is bound only for an enabled entity whose index is within the
					// tuple's sorted identifiers. The value comes from getEntityIdentByIndex(i),
					// so the entity list order and the tuple's index order are expected to line
					// up.
					if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource()) && i < filter.getTuple().getSortedIdents().size()) {
						stmtIterate.setParameter(filter.getTuple().getEntityIdentByIndex(i).getCode(), i_seq++);
					}
				}

			}

			// ByQuantity adds no placeholders; ByQuantityEmp binds the two used by its exists
			// clause.
			switch (module_config.getCompanyConfigTMW(filter.getReq().getCompanyId()).getQuantityMode()) {
				case ByQuantity:
					break;
				case ByQuantityEmp:
					stmtIterate.setParameter(filter.getReq().getReqSource().getAppCode(), i_seq++);
					stmtIterate.setParameter(filter.getReq().getReqNumber(), i_seq++);
					break;
			}

			stmtIterate.open(err_obj);
		}

		HRProductionQuantityItemData2 basket = new HRProductionQuantityItemData2();
		while (err_obj.isAllOk()) {

			// iterateOnNew returns the next row as a new item filled from the leading columns, or
			// null when no rows are left.
			basket = (HRProductionQuantityItemData2) basket.iterateOnNew(iteratorContainer, err_obj);
			if (basket == null) {
				break;
			}

			// state is a column offset: item columns come first, then quantity columns, then unit
			// columns, then the two flags. Example: with 12 item fields, 8 quantity fields and 3
			// unit fields, the quantity is read from offset 12, the unit from 20, emp_enabled at
			// 23 and entity_enabled at 24.
			int state = HRProductionQuantityItemData2.getFieldCountSTATIC();
			HRCompanyProductionQuantity qty = new HRCompanyProductionQuantity();
			qty.getDbValues(iteratorContainer.getStmtIterate(), state);
			basket.companyProductionQuantity_dao = qty;
			state += HRCompanyProductionQuantity.getFieldCountSTATIC();

			HRProductionUnitMeasure meas = new HRProductionUnitMeasure();
			meas.getDbValues(iteratorContainer.getStmtIterate(), state);
			basket.companyProductionQuantity_dao.unitMeasure_dao = meas;
			state += HRProductionUnitMeasure.getFieldCountSTATIC();

			// Both flags default to false when no value is read.
			basket.isEmployeeEnabledTMW = iteratorContainer.getStmtIterate().getValue(state, false);
			state++;

			basket.isMainEntityEnabledTMW = iteratorContainer.getStmtIterate().getValue(state, false);

			list.add(basket);

		}

		// Any error during open or iteration discards the partial list and yields null.
		if (!err_obj.isAllOk()) {
			return null;
		} else {
			return list;
		}

	}
	/** Funzione privata per il listing delle quantità prodotte */
	private static List<HRCompanyProductionQuantity> list(String company_id, HRProductionQuantityFilterTMW filter, boolean admin_filter, errorInfo err_obj) {

		// Lists company production quantities, each with its unit of measure, in one of two modes:
		// the timesheet mode (admin_filter) or a teamwork request filter. If admin_filter is false
		// and filter is null, no where clause is added and every quantity row is listed.
		ArrayList<HRCompanyProductionQuantity> list = new ArrayList<>();
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();
		if (!iteratorContainer.isInitialized()) {

			StringBuilder query = new StringBuilder();

			query.append(" select a.*, b.*");
			query.append("\nfrom ").append(HRCompanyProductionQuantity.getTableNameSTATIC()).append(" a ");
			query.append("\njoin ").append(HRProductionUnitMeasure.getTableNameSTATIC()).append(" b on b.unit_of_measure_id = a.unit_of_measure_id");
			
			// i_seq starts at 1 because the company placeholder is always the first one and is
			// bound directly at index 0.
			int i_seq = 1;
			// Timesheet mode selects quantities of the given company or of the fixed code '000000'
			// that have is_tsh = 1; it uses one placeholder.
			if (admin_filter) {

				query.append("\nwhere (a.company_id = ? or a.company_id =").append(StringUtilities.quoteSimple("000000")).append(")");
				query.append("\nand a.is_tsh = 1");

			} else if (filter != null) {

				query.append("\nwhere (a.company_id = ? or a.company_id =").append(StringUtilities.quoteSimple("000000")).append(")");

				// Teamwork_Diary requires is_tmw and Teamwork_Budget requires is_tmw_bdg; any
				// other source adds no flag condition.
				switch (filter.getReq().getReqSource()) {
					case Teamwork_Diary:
						query.append("\nand a.is_tmw = 1");
						break;
					case Teamwork_Budget:
						query.append("\nand a.is_tmw_bdg = 1");
						break;
				}

				// A quantity passes the employee check if it has no employee attributions, or if
				// it is linked to a type 2 group. With an employee filter, that group must also
				// contain the employee; without one, any such group is enough.
				query.append("\n and (");
				query.append("\n 0 = a.has_employee_attributions");
				query.append("\n or exists (");
				query.append("\n    select 1 from ").append(HRCompanyProductionQuantityLinkedGroup.getTableNameSTATIC()).append(" x ");
				query.append("\n    join ").append(HRGroupGTL.getTableNameSTATIC()).append(" y on y.group_id = x.group_id and x.group_type = y.group_type");
				query.append("\n    where a.company_id = x.company_id and a.quantity_id = x.quantity_id");
				query.append("\n    and x.group_type = ").append(2);
				if (filter.getEmpIdent() != null) {
					query.append("\n and exists (");
					query.append("\n     select 1 from ").append(HRGroupEmployeeGTL.getTableNameSTATIC()).append(" z ");
					query.append("\n     where z.company_id = ? and z.emp_id = ? and z.group_id = x.group_id and z.group_type = x.group_type");
					query.append("\n )");

				}

				query.append("\n)");
				// The entity check passes if the quantity has no entity attributions, or if a
				// linked type 1 group has an entity row whose columns fit the tuple.
				query.append("\n) and (");
				query.append("\n 0 = a.has_entity_attributions");
				query.append("\n or exists (");
				query.append("\n    select 1 from ").append(HRCompanyProductionQuantityLinkedGroup.getTableNameSTATIC()).append(" x ");
				query.append("\n    join ").append(HRGroupGTL.getTableNameSTATIC()).append(" y on y.group_id = x.group_id and x.group_type = y.group_type");
				query.append("\n    where a.company_id = x.company_id and a.quantity_id = x.quantity_id");
				query.append("\n    and x.group_type = ").append(1);
				query.append("\n    and exists (");
				query.append("\n         select 1 from ").append(HRGroupEntityGTL.getTableNameSTATIC()).append(" z ");
				query.append("\n         where z.group_id = x.group_id and z.group_type = x.group_type");

				if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {

					List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
					List<String> columns = new ArrayList<>();
					for (int i = 0; i < invariant_entities.size(); i++) {

						if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
							// For each quantity-enabled entity, the group row must hold the tuple
							// value or be blank; for every other entity it must be blank, so a
							// blank works as a wildcard. Example with entity 1 enabled and entity
							// 2 not: "(z.ent_1= ? or z.ent_1= '') and (z.ent_2='')".
							columns.add("(z.ent_" + invariant_entities.get(i).getType().getHRcode() + "= ? or z.ent_" + invariant_entities.get(i).getType().getHRcode() + "= '')");
						} else {
							columns.add("(z.ent_" + invariant_entities.get(i).getType().getHRcode() + "='')");
						}

					}
					query.append("\n and ").append(StringUtilities.join(" and ", columns));
				}

				// These three closers end the inner exists, the outer exists and the entity-check
				// parenthesis opened above.
				query.append("\n)");
				query.append("\n)");
				query.append("\n)");
			}
			// Quantities sort by display order and then by company, so a company's own row and a
			// '000000' row with the same order number come out in company-code order.
			query.append("\norder by a.order_nr, a.company_id, a.quantity_id");

			iteratorContainer.setQryString(query.toString());
			DbQuery stmtIterate = iteratorContainer.getStmtIterate();

			// Binding follows the text. The company goes at 0; the employee company and id go at 1
			// and 2 only when the employee exists clause was added; the tuple values then take the
			// next free indexes.
			if (admin_filter) {
				stmtIterate.setParameter(company_id, 0);
			} else if (filter != null) {
				stmtIterate.setParameter(filter.getReq().getCompanyId(), 0);
				if (filter.getEmpIdent() != null) {
					stmtIterate.setParameter(filter.getEmpIdent().getCompanyId(), 1);
					stmtIterate.setParameter(filter.getEmpIdent().getEmpId(), 2);
					i_seq += 2;
				}

				if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {

					List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();

					for (int i = 0; i < invariant_entities.size(); i++) {

						if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource()) && i < filter.getTuple().getSortedIdents().size()) {
							stmtIterate.setParameter(filter.getTuple().getEntityIdentByIndex(i).getCode(), i_seq);
							i_seq++;
						}
					}

				}

			}

			stmtIterate.open(err_obj);

			HRCompanyProductionQuantity basket = new HRCompanyProductionQuantity();
			while (err_obj.isAllOk()) {

				basket = (HRCompanyProductionQuantity) basket.iterateOnNew(iteratorContainer, err_obj);
				if (basket == null) {
					break;
				}

				// The unit of measure columns follow the quantity columns, so they are read from
				// an offset equal to the quantity field count.
				int state = HRCompanyProductionQuantity.getFieldCountSTATIC();

				HRProductionUnitMeasure meas = new HRProductionUnitMeasure();
				// emptyValues resets the new unit object before the row values are copied into it.
				meas.emptyValues();
				meas.getDbValues(stmtIterate, state);
				basket.unitMeasure_dao = meas;

				list.add(basket);
			}

			// The statement is closed once the loop ends, whether it ended at the last row or on
			// an error.
			stmtIterate.close(err_obj);

		}

		if (!err_obj.isAllOk()) {
			return null;
		} else {
			return list;
		}
	}
	
	private static List<HREntitiesTupleTMW> listTuples(HRProductionQuantityFilterTMW filter, errorInfo err_obj) {

		// Collects the entity tuples relevant to the request from up to three sources joined by
		// UNION: tuples with a positive quantity, tuples with ordinary worked time for the
		// request's employees, and, when relations are allowed, tuples defined as entity
		// dependencies. Each part's select list comes from getQueryStringForDiaryQuantities with
		// alias a. UNION, unlike UNION ALL, drops rows that repeat across the parts.
		ArrayList<HREntitiesTupleTMW> list = new ArrayList<>();
		IModule module = AppConfiguration.getModel().getModule("TMWAPP");
		
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();
		
		StringBuilder query = new StringBuilder();
		query.append(HREntitiesTupleTMW.getQueryStringForDiaryQuantities(
						filter.getReq().getCompanyId(),
						HRProductionQuantityItemData2.getTableNameSTATIC(),
						"a",
						module
		));
		query.append("\n where a.item_date between ? and ?");
		query.append("\n and a.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append("= ? ");
		// Only positive quantities count.
		query.append("\n and a.quantity_value > 0 ");
		query.append("\n and not a.local_modified in (3,-8)");
		
		// Se viene fornito anche il filtro sull'employee tengo conto anche
		// di quello
		if (filter.getEmpIdent() != null) {
			query.append("\n and a.company_id = ? and a.emp_id = ?");
		}
		
		// Controllo se lavoro per dipendenti o per quantità
		switch (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getQuantityMode()) {
			
			// Same mode rule as in listItem: rows without an employee for ByQuantity, rows of the
			// request's employees for ByQuantityEmp.
			case ByQuantity:
				query.append("\n and a.emp_id = ''");
				break;
				
			case ByQuantityEmp:
				query.append("\n and exists (");
				query.append("\n     select 1 from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" z ");
				query.append("\n     where z.req_source = ? and z.req_number = ? and z.company_id = a.company_id and z.emp_id = a.emp_id");
				query.append("\n     and z.local_modified <> ").append(2);
				query.append("\n)");
				break;
		}
		
		query.append("\n union");
		
		query.append(HREntitiesTupleTMW.getQueryStringForDiaryQuantities(
						filter.getReq().getCompanyId(),
						HRTimesheetItemData.getTableNameSTATIC(),
						"a",
						module
		));
		// Timesheet rows count only when their server source belongs to the teamwork module.
		query.append("\n join ").append(HRServerSourceGTL.getTableNameSTATIC()).append(" b on a.server_source = b.source_id and b.wf_module_id = ").append(StringUtilities.quoteSimple(IHRRequest.WorkflowModule.WF_Teamwork.getHRcode()));
		query.append("\n where a.item_date between ? and ?");
		query.append("\n and a.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append("= ? ");
		// Only ordinary items with a positive worked duration count, and only for employees who
		// are details of this request. Unlike the first part, this exists clause is added whatever
		// the quantity mode.
		query.append("\n and a.worked_type_id = ").append(StringUtilities.quoteSimple(IHRTimesheetItemData.ItemKind.Ordinary.getHRcode()));
		query.append("\n and a.worked_duration > 0 ");
		query.append("\n and exists (");
		query.append("\n     select 1 from ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" z ");
		query.append("\n     where z.req_source = ? and z.req_number = ? and z.company_id = a.company_id and z.emp_id = a.emp_id");
		query.append("\n     and z.local_modified <> ").append(2);
		query.append("\n)");
	
		// The employee filter comes after the exists clause here, so its two parameters are bound
		// after the request source and number in the timesheet block.
		if (filter.getEmpIdent() != null) {
			query.append("\n and a.company_id = ? and a.emp_id = ?");
		}
		
		if (((HRModuleConfigGTL_TMW) module.getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getAllowRelations()) {
			query.append("\n union");
			query.append(HREntitiesTupleTMW.getQueryStringForDiaryQuantities(
							filter.getReq().getCompanyId(),
							HREntityDependenciesTMW.getTableNameSTATIC(),
							"a",
							module
			));
			
			// Selects dependency rows of the request company whose column for the request's entity
			// type equals the entity value or is blank.
			query.append("\n where a.company_id = ? and (a.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append(" = ? or a.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append(" = '')");
			
		}
		
		iteratorContainer.setQryString(query.toString());
		DbQuery stmtIterate = iteratorContainer.getStmtIterate();

		// Binding follows the three parts in order. Example with an employee filter, ByQuantityEmp
		// and relations allowed: 0-2 dates and entity value, 3-4 employee, 5-6 source and number;
		// 7-9 dates and entity value, 10-11 source and number, 12-13 employee; 14 company, 15
		// entity value.
		int i_seq = 0;
		stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
		stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);
		stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);

		if (filter.getEmpIdent() != null) {
			stmtIterate.setParameter(filter.getEmpIdent().getCompanyId(), i_seq++);
			stmtIterate.setParameter(filter.getEmpIdent().getEmpId(), i_seq++);
		}

		switch (((HRModuleConfigGTL_TMW) module.getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getQuantityMode()) {
			case ByQuantity:
				break;
			case ByQuantityEmp:
				stmtIterate.setParameter(filter.getReq().getReqSource().getAppCode(), i_seq++);
				stmtIterate.setParameter(filter.getReq().getReqNumber(), i_seq++);
				break;
		}
		
		// From timesheet
		stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
		stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);
		stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);
		
		stmtIterate.setParameter(filter.getReq().getReqSource().getAppCode(), i_seq++);
		stmtIterate.setParameter(filter.getReq().getReqNumber(), i_seq++);
		
		if (filter.getEmpIdent() != null) {
			stmtIterate.setParameter(filter.getEmpIdent().getCompanyId(), i_seq++);
			stmtIterate.setParameter(filter.getEmpIdent().getEmpId(), i_seq++);
		}
		
		
		if (((HRModuleConfigGTL_TMW) module.getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getAllowRelations()) {

			stmtIterate.setParameter(filter.getReq().getCompanyId(), i_seq++);
			stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);
		}

		stmtIterate.open(err_obj);
		

		if (err_obj.isAllOk()) {

			// Rows are read until the status is not Ready or an error is set.
			while (stmtIterate.ReadNext(err_obj) == DbQuery.QueryStatus.Ready && err_obj.isAllOk()) { 
				HREntitiesTupleTMW basket =  HREntitiesTupleTMW.getTupleFromQuery("a", stmtIterate);
				// Every tuple gets the request company and item kind Ordinary, whichever union
				// part the row came from, and its description is built relative to the request's
				// entity type.
				basket.setCompanyId(filter.getReq().getCompanyId());
				basket.setItemKind(IHRTimesheetItemData.ItemKind.Ordinary);
				basket.getSortedIdents();
				basket.buildTupleDescription(filter.getReq().getEntityTypeId());
				list.add(basket);

			}

		}

		// The statement is closed whether or not reading succeeded.
		stmtIterate.close(err_obj);

		if (!err_obj.isAllOk()) {
			return null;
		} else {
			return list;
		}

	}
	
	
	private static List<HRRequestEmployeeDetailTMW> listEmployee(HRProductionQuantityFilterTMW filter, boolean add_tmw, boolean add_quantities, errorInfo err_obj) {

		// Lists the request's employee details, each with subject name, lock and user data,
		// company description and an anomaly flag. Outside ByQuantityEmp mode nothing is queried,
		// so the result is an empty list when err_obj is all-ok.
		ArrayList<HRRequestEmployeeDetailTMW> list = new ArrayList<>();


		if (((HRModuleConfigGTL_TMW) AppConfiguration.getModel().getModule("TMWAPP").getModuleConfig()).getCompanyConfigTMW(filter.getReq().getCompanyId()).getQuantityMode() == IHRCompanyConfigTMW.QuantityMode.ByQuantityEmp) {
			
			DbIteratorContainer iteratorContainer = new DbIteratorContainer();
			if (!iteratorContainer.isInitialized()) {

				StringBuilder query = new StringBuilder();
				// The outer select adds has_anomalies, which is true when the employee has any
				// attendance anomaly between the request dates. Its two placeholders come first in
				// the text and are bound at indexes 0 and 1.
				query.append("select p.*,");
				query.append(" exists (");
				query.append("select 1");
				query.append(" from ").append(HRWorkFlowAttendanceAnomalies.getTableNameSTATIC()).append(" as anomaly");
				query.append(" where anomaly.company_id = p.company_id and anomaly.emp_id = p.emp_id");
				query.append(" and anomaly.item_date between ? and ?"/*index:0, index:1*/);
				query.append(") as has_anomalies");
				query.append(" from "); 
				// Wrapping the joined rows as q and then p lets the optional add_tmw and
				// add_quantities conditions below refer to them through alias p.
				query.append("\n (select q.*");
				query.append("\n  from");
				query.append("\n   (select a.*, b.company_sbj_id, b.subject_id, c.name, c.surname, d.user_id, d.is_locked, e.description");
				query.append("\n    from  ").append(HRRequestDiaryDetailTMW.getTableNameSTATIC()).append(" a");
				query.append("\n    left join ").append(HREmployee.getTableNameSTATIC()).append(" b on a.company_id = b.company_id and a.emp_id = b.emp_id");
				query.append("\n    left join ").append(HRSubject.getTableNameSTATIC()).append(" c on b.company_sbj_id = c.company_id and b.subject_id = c.subject_id");
				query.append("\n    left join ").append(HRUsersLockedTMW.getTableNameSTATIC()).append(" d on b.company_id = d.company_id and b.emp_id = d.emp_id");
				query.append("\n    left join ").append(HRCompany.getTableNameSTATIC()).append(" e on e.company_id = a.company_id");
				
				// Keeps only details of this request whose local_modified is not 2.
				query.append("\n   where a.req_source = ? and a.req_number =  ? and a.local_modified <> ").append(2);
				
				if (filter.getEmpIdent() != null) {
					query.append("\n and a.company_id = ? and a.emp_id = ?");
				}


				// With a quantity filter, an employee is kept only if that quantity is visible to
				// the employee. The quantity is looked up by its own company and id, and it is
				// visible when it has no employee attributions or is linked to a type 2 group that
				// contains the employee.
				if (filter.getQuantity() != null) {
					query.append("\n and exists (");
					query.append("\n  select 1 from ").append(HRCompanyProductionQuantity.getTableNameSTATIC()).append(" z ");
					query.append("\n  where z.company_id = ? and z.quantity_id = ? ");
					
					// Employee visibility check
					query.append("\n and (");
					query.append("\n 0 = z.has_employee_attributions");
					query.append("\n or exists (");
					query.append("\n    select 1 from ").append(HRCompanyProductionQuantityLinkedGroup.getTableNameSTATIC()).append(" x ");
					query.append("\n    join ").append(HRGroupGTL.getTableNameSTATIC()).append(" y on y.group_id = x.group_id and x.group_type = y.group_type");
					query.append("\n    where z.company_id = x.company_id and z.quantity_id = x.quantity_id");
					query.append("\n    and x.group_type = ").append(2);
					query.append("\n    and exists (");
					query.append("\n         select 1 from ").append(HRGroupEmployeeGTL.getTableNameSTATIC()).append(" k ");
					query.append("\n         where k.company_id = a.company_id and k.emp_id = a.emp_id and k.group_id = x.group_id and k.group_type = x.group_type");
					query.append("\n          )");
					query.append("\n     )");
					query.append("\n)");
					
					// The entity check is added only when a tuple is present; its value
					// placeholders appear only when the tuple also has identifiers.
					if(filter.getTuple()!=null) {
					
						query.append("\nand (");
						query.append("\n 0 = z.has_entity_attributions");
						query.append("\n or exists (");
						query.append("\n    select 1 from ").append(HRCompanyProductionQuantityLinkedGroup.getTableNameSTATIC()).append(" x ");
						query.append("\n    join ").append(HRGroupGTL.getTableNameSTATIC()).append(" y on y.group_id = x.group_id and x.group_type = y.group_type");
						query.append("\n    where z.company_id = x.company_id and z.quantity_id = x.quantity_id");
						query.append("\n    and x.group_type = ").append(1);
						query.append("\n    and exists (");
						query.append("\n         select 1 from ").append(HRGroupEntityGTL.getTableNameSTATIC()).append(" k ");
						query.append("\n         where k.group_id = x.group_id and k.group_type = x.group_type");
		
						if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
		
							List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
							List<String> columns = new ArrayList<>();
							for (int i = 0; i < invariant_entities.size(); i++) {
		
								if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
									columns.add("(k.ent_" + invariant_entities.get(i).getType().getHRcode() + "= ? or k.ent_" + invariant_entities.get(i).getType().getHRcode() + "= '')");
								} else {
									columns.add("(k.ent_" + invariant_entities.get(i).getType().getHRcode() + "='')");
								}
		
							}
							query.append("\n and ").append(StringUtilities.join(" and ", columns));
						}
					
						query.append("\n)");
						query.append("\n)");
						query.append("\n)");
						
					}

					// Closes the exists opened for the quantity filter.
					query.append("\n)");
				}
				query.append("\n ) q ");
				query.append("\n ) p ");

				List<String> where_conditions = new ArrayList<String>();
				// add_tmw keeps employees with ordinary, positive-duration timesheet time for the
				// request's entity within the request dates. That time must also match each
				// quantity-enabled tuple entity.
				if (add_tmw) {
					StringBuilder qry = new StringBuilder();
					qry.append("\n exists (");
					qry.append("\n select 1 from ").append(HRTimesheetItemData.getTableNameSTATIC()).append(" l ");
					qry.append("\n where l.item_date between ? and ?");
					qry.append("\n and l.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append("= ? ");
					qry.append("\n and l.worked_type_id = ").append(StringUtilities.quoteSimple(IHRTimesheetItemData.ItemKind.Ordinary.getHRcode()));
					qry.append("\n and l.worked_duration > 0 ");
					qry.append("\n and p.company_id = l.company_id and p.emp_id = l.emp_id");
                    if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
                        List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
                        for (int i = 0; i < invariant_entities.size(); i++) {

                            if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
                                qry.append("\nand l.ent_").append(invariant_entities.get(i).getType().getHRcode()).append("= ? ");
                            }
                        }

                    }
					qry.append("\n)");
					where_conditions.add(qry.toString());
				}

				// add_quantities keeps employees with a positive quantity item whose
				// local_modified is not 3 or -8, for the request's entity within the request
				// dates. It can also require the filtered quantity and the tuple entity values.
				if (add_quantities) {
					StringBuilder qry = new StringBuilder();
					qry.append("\n exists (");
					qry.append("\n select 1 from ").append(HRProductionQuantityItemData2.getTableNameSTATIC()).append(" l ");
					qry.append("\n where l.item_date between ? and ?");
					qry.append("\n and l.ent_").append(filter.getReq().getEntityTypeId().getHRcode()).append("= ? ");
					qry.append("\n and not l.local_modified in (3,-8)");
					qry.append("\n and l.quantity_value > 0 ");
					qry.append("\n and p.company_id = l.company_id and p.emp_id = l.emp_id");
					qry.append("\n ").append(filter.getQuantity() != null ? "and l.quantity_id = ?" : "");
                    if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
                        List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
                        for (int i = 0; i < invariant_entities.size(); i++) {

                            if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource())) {
                                qry.append("\nand l.ent_").append(invariant_entities.get(i).getType().getHRcode()).append("= ? ");
                            }
                        }

                    }
					qry.append("\n)");
					where_conditions.add(qry.toString());
				}

				// If both flags are set, both conditions must hold; if neither is set, the where
				// clause is omitted.
				if (where_conditions.size() > 0) {
					query.append("\nwhere ").append(StringUtilities.join(" and ", where_conditions));
				}
				// Sorting by surname and name, then company and employee id, gives employees with
				// the same name a fixed order.
				query.append("\norder by p.surname, p.name, p.company_id, p.emp_id");

				iteratorContainer.setQryString(query.toString());
				DbQuery stmtIterate = iteratorContainer.getStmtIterate();

				// Date range for the anomalies check
				int i_seq = 0;
				stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
				stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);

				// The request source code and number bind the detail filter; the optional
				// employee, quantity and tuple values follow in text order.
				stmtIterate.setParameter(filter.getReq().getReqSource().getAppCode(), i_seq++);
				stmtIterate.setParameter(filter.getReq().getReqNumber(), i_seq++);
				
				if (filter.getEmpIdent() != null) {
					stmtIterate.setParameter(filter.getEmpIdent().getCompanyId(), i_seq++);
					stmtIterate.setParameter(filter.getEmpIdent().getEmpId(), i_seq++);
				}
				
				// The quantity's own company id is bound here, not the request company.
				if (filter.getQuantity() != null) {
					stmtIterate.setParameter(filter.getQuantity().getCompanyId(), i_seq++);
					stmtIterate.setParameter(filter.getQuantity().getQuantityId(), i_seq++);
					
					// Tuple values for the entity check are bound only inside the quantity branch,
					// because that is where the check was written into the text.
					if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {
						
						List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();
		
						for (int i = 0; i < invariant_entities.size(); i++) {
		
							if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource()) && i < filter.getTuple().getSortedIdents().size()) {
								stmtIterate.setParameter(filter.getTuple().getEntityIdentByIndex(i).getCode(), i_seq++);
							}
						}
		
					}
					
				}

				// The add_tmw block's dates, entity value and tuple values are bound first, then
				// those of the add_quantities block, in the same order the conditions were joined.
				if (add_tmw) {
					stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
					stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);
					stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);

	                if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {

                        List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();

                        for (int i = 0; i < invariant_entities.size(); i++) {

                            if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource()) && i < filter.getTuple().getSortedIdents().size()) {
                                stmtIterate.setParameter(filter.getTuple().getEntityIdentByIndex(i).getCode(), i_seq++);
                            }
                        }

                    }
				}

				if (add_quantities) {
					stmtIterate.setParameter(filter.getReq().getStartDate(), i_seq++);
					stmtIterate.setParameter(filter.getReq().getEndDate(), i_seq++);
					stmtIterate.setParameter(filter.getReq().getEntityValue(), i_seq++);

					if (filter.getQuantity() != null) {
						stmtIterate.setParameter(filter.getQuantity().getQuantityId(), i_seq++);
					}
					
	                if (filter.getTuple() != null && filter.getTuple().getIdents() != null && filter.getTuple().getIdents().size() > 0) {

                        List<HREntitiesMgr.EntityItem> invariant_entities = ((HRModuleConfigGTL_TMW) filter.getTuple().getModule().getModuleConfig()).getEntitiesManager(filter.getTuple().getCompanyId()).getEntities();

                        for (int i = 0; i < invariant_entities.size(); i++) {

                            if (invariant_entities.get(i).getConfig().isQuantityEnabled(filter.getReq().getReqSource()) && i < filter.getTuple().getSortedIdents().size()) {
                                stmtIterate.setParameter(filter.getTuple().getEntityIdentByIndex(i).getCode(), i_seq++);
                            }
                        }

                    }
				}
				
				stmtIterate.open(err_obj);

			}
			
			if (err_obj.isAllOk()) {

				// Each row fills a request detail from its leading columns; the joined columns are
				// then read by name.
				HRRequestDiaryDetailTMW iter = new HRRequestDiaryDetailTMW();
				do {

					iter = (HRRequestDiaryDetailTMW) iter.iterateOnNew(iteratorContainer, err_obj);
					// Stops at the end of the rows or at the first error.
					if (iter == null || !err_obj.isAllOk()) {
						break;
					}

					// POJO info
					HRRequestEmployeeDetailTMW basket = new HRRequestEmployeeDetailTMW();
					basket.setRequestDetail(iter);

					HRSbjIdent subject_ident = new HRSbjIdent(iteratorContainer.getStmtIterate().getValue("company_sbj_id", ""), iteratorContainer.getStmtIterate().getValue("subject_id", ""));
					basket.setSbjInfo(new HRSbjInfo(subject_ident, iteratorContainer.getStmtIterate().getValue("name", ""), iteratorContainer.getStmtIterate().getValue("surname", "")));
					basket.setLocked(iteratorContainer.getStmtIterate().getValue("is_locked", false));
					// When the left joins find nothing, the defaults apply: empty strings, false
					// and 0.
					basket.setUserId(iteratorContainer.getStmtIterate().getValue("user_id", 0));
					basket.setHasAnomalies(iteratorContainer.getStmtIterate().getValue("has_anomalies", false));
					basket.setCompanyDesc(iteratorContainer.getStmtIterate().getValue("description",""));
					basket.setEmpIdent(iter.getHREmpIdent());
					list.add(basket);

				} while (err_obj.isAllOk());

			}
		}
		
		

		if (!err_obj.isAllOk()) {
			return null;
		} else {
			return list;
		}

	}
	






	/**
	 * Returns the teamwork request's quantities for the request company, filtered by the
	 * request-source flag and by employee and tuple visibility.
	 */
	public static List<HRCompanyProductionQuantity> getProductionQuantitiesTMW(HRProductionQuantityFilterTMW filter, errorInfo err_obj) {

		return list(filter.getReq().getCompanyId(), filter, /* admin_filter = */false, err_obj);

	}

	
	/**
	 * Passes the filter straight to listItem; the result follows listItem's null-on-error rule.
	 */
	public static List<HRProductionQuantityItemData2> getProductionQuantitiesItemsTMW(HRProductionQuantityFilterTMW filter, errorInfo err_obj) {

		return listItem(filter, err_obj);

	}

	public static List<HREntitiesTupleTMW> getAllEntitiesTupleTMW(HRProductionQuantityFilterTMW filter, errorInfo err_obj) {
		
		return listTuples(filter, err_obj);
	}
	
	/**
	 * add_tmw and add_quantities are passed unchanged; with both true, an employee must have both
	 * timesheet time and quantities.
	 */
	public static List<HRRequestEmployeeDetailTMW> getAllRequestEmployeeDetailTMW(HRProductionQuantityFilterTMW filter, boolean add_tmw, boolean add_quantities, errorInfo err_obj) {
		
		return listEmployee(filter, add_tmw, add_quantities, err_obj);
	}
	
	/**
	 * Returns timesheet-enabled quantities for the employee's company; filter is null, and the
	 * employee id itself is not used.
	 */
	public static List<HRCompanyProductionQuantity> getProductionQuantitiesTSH(IHREmpIdent emp_ident, errorInfo err_obj) {

		return list(emp_ident.getCompanyId(), /* filter = */null, /* admin_filter = */true, err_obj);

	}

	/**
	 * Lists one employee's production quantity items within an inclusive date range, restricted to
	 * local_modified 2, 1 or 0. No order by is added, so rows come in whatever order the database
	 * returns them.
	 */
	public static List<HRProductionQuantityItemData> list(IHREmpIdent ident, IHRDateRange date_range, errorInfo err_obj) {

		ArrayList<HRProductionQuantityItemData> list = new ArrayList<>();
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();

		StringBuilder query = new StringBuilder();

		// getSelectStringSTATIC supplies the select and from part; the unqualified column names
		// below are resolved against the table it selects from.
		query.append(HRProductionQuantityItemData.getSelectStringSTATIC());
		query.append("\nwhere company_id = ? and emp_id = ?");
		query.append(" and item_date between ? and ?");
		query.append("\nand local_modified in (2,1,0)");

		iteratorContainer.setQryString(query.toString());
		DbQuery stmtIterate = iteratorContainer.getStmtIterate();

		// Four placeholders, bound at fixed indexes: company, employee id, start date, end date.
		stmtIterate.setParameter(ident.getCompanyId(), 0);
		stmtIterate.setParameter(ident.getEmpId(), 1);
		stmtIterate.setParameter(date_range.getStartDate(), 2);
		stmtIterate.setParameter(date_range.getEndDate(), 3);

		stmtIterate.open(err_obj);

		HRProductionQuantityItemData iter = new HRProductionQuantityItemData();
		while (err_obj.isAllOk()) {

			iter = (HRProductionQuantityItemData) iter.iterateOnNew(iteratorContainer, err_obj);
			// A null result ends the rows. If open fails, err_obj is not all-ok, the loop body
			// never runs and null is returned.
			if (iter == null) {
				break;
			}

			list.add(iter);

		}

		if (!err_obj.isAllOk()) {
			return null;
		} else {
			return list;
		}

	}

}
