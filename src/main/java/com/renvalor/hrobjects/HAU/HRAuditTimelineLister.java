/*
 * Builds the list of audit surveys shown on a user's timeline for a date period by merging surveys
 * generated from audit rules with surveys stored in the database. On the first call, list loads
 * all the user's rules into a map, together with their model, executor, customer, corporate and
 * contractor details. It then asks each rule that allows it for its materialization dates in the
 * period and creates one survey per date. Stored surveys are then queried, tagged with an expiry
 * flag and a timeline date, attached to their rule, and written over generated surveys that have
 * the same instance key. Both maps persist between calls on the same instance and are dropped when
 * an error is reported.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HAU.IHRAuditRule;
import com.renvalor.hrinterfaces.HAU.IHRAuditSurvey;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.HRCustomer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class HRAuditTimelineLister {

	/**
	 * Today's date, taken at construction and fixed for the life of this instance; it is both the
	 * survey expiry cutoff and the timeline date given to expired surveys.
	 */
	private IHRDate expiration_date;
	
	// cachers
	private HashMap<HRAuditRuleIdent, HRAuditRule> rules;
	/**
	 * Survey instances keyed by instance identity: filled by materialization on first use, then
	 * overwritten by stored rows on every list call.
	 */
	private HashMap<HRAuditSurveyInstanceIdent, HRAuditSurvey> surveys;
	
	// repeatable (iterator-backed) queries
	private DbIteratorContainer rules_list_container;
	/**
	 * Holds the single-rule lookup statement, created the first time a stored survey refers to a
	 * rule that is not in the cache.
	 */
	private DbIteratorContainer rules_lookup_container;
	private DbIteratorContainer survey_list_container;
	
	// construction

	public HRAuditTimelineLister()
	{
		this.expiration_date = HRDate.today();
	}
	
	// cached records gettership
	
	private static String GetRulesQueryText(boolean match_key)
	{
		// The select list runs rule.*, model.*, target_description, executor.*, customer.*,
		// corporate.*, contractor.*, active_surveys_count, and FetchRulesQueryCalcFields reads
		// columns by position in exactly this order, so the two must change together.
		StringBuilder builder = new StringBuilder();
		builder.append("select rule.*, model.*");
		// target_description comes from the joined table chosen by insp_type, and falls back to an
		// empty string when no case matches or the joined row is missing.
		builder.append("\n, coalesce( case rule.insp_type");
		builder.append("\n  when ").append(IHRAuditRule.InspType.Company.getAppCode()).append(" then target.description");
		builder.append("\n  when ").append(IHRAuditRule.InspType.Customer.getAppCode()).append(" then customer.customer_desc");
		builder.append("\n  when ").append(IHRAuditRule.InspType.Corporate.getAppCode()).append(" then corporate.corporate_desc");
		builder.append("\n  when ").append(IHRAuditRule.InspType.Contractor.getAppCode()).append(" then contractor.contractor_desc");
		builder.append("\n  end ,'') as target_description");
		builder.append("\n, executor.*, customer.*, corporate.*, contractor.* ");
		// Counts this rule's surveys whose progress is either in progress or finished.
		builder.append("\n, ( select count(*) from ").append(HRAuditSurvey.getTableNameSTATIC()).append(" survey");
		builder.append(" where survey.model_webapp_id = rule.model_webapp_id and survey.model_company_id = rule.model_company_id and survey.model_id = rule.model_id and survey.rule_row_nr = rule.row_nr");
		builder.append(" and survey.progress_type in (").append(IHRAuditSurvey.Completion.InProgress.getAppCode()).append(",").append(IHRAuditSurvey.Completion.Finished.getAppCode()).append(")");
		builder.append(" ) as active_surveys_count");
		builder.append("\nfrom ").append(HRAuditRule.getTableNameSTATIC()).append(" rule");
		builder.append("\njoin ").append(HRAuditModel.getTableNameSTATIC()).append(" model on rule.model_webapp_id = model.model_webapp_id and rule.model_company_id = model.model_company_id and rule.model_id = model.model_id");
		builder.append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" target on rule.insp_company_id = target.company_id ");
		builder.append("\nleft join ").append(HRCompany.getTableNameSTATIC()).append(" executor on rule.executor_company_id = executor.company_id ");
		builder.append("\nleft join ").append(HRCustomer.getTableNameSTATIC()).append(" customer on rule.customer_company_id = customer.company_id and rule.customer_id = customer.customer_id ");
		builder.append("\nleft join ").append(HRAuditCorporate.getTableNameSTATIC()).append(" corporate on rule.corporate_company_id = corporate.company_id and rule.corporate_id = corporate.corporate_id ");
		builder.append("\nleft join ").append(HRSafetyContractor.getTableNameSTATIC()).append(" contractor on rule.contractor_id = contractor.contractor_id ");
		builder.append("\nwhere rule.user_id = ?");
		// Rows whose local_modified is 3 or -8 are excluded from both the full load and the keyed
		// lookup.
		builder.append("\n  and not rule.local_modified in (3,-8)");
		// With match_key, the query selects at most one rule by its four key columns (parameters 1
		// to 4); without it, all the user's rules come back sorted by the first four selected
		// columns, which belong to rule.*.
		if (match_key) {
			builder.append("\n  and rule.model_webapp_id = ?");
			builder.append(" and rule.model_company_id = ?");
			builder.append(" and rule.model_id = ?");
			builder.append(" and rule.row_nr = ?");
		} else {
			builder.append("\norder by 1,2,3,4");
		}
		return builder.toString();
	}

	private static void SetRulesQueryParameters(boolean match_key, DbBaseQuery q, int user_id, HRAuditRuleIdent ident)
	{
		// Parameter indexes are zero-based here; ident is read only when match_key is true, so
		// list passes null for the full load.
		q.setParameter(user_id, 0);
		if (match_key) {
			q.setParameter(ident.model_webapp_id, 1)
				.setParameter(ident.model_company_id, 2)
					.setParameter(ident.model_id, 3)
					.setParameter(ident.row_nr, 4);
		}
	}
	
	private static void FetchRulesQueryCalcFields(DbQuery q, HRAuditRule rule)
	{
		// Column position just past the rule's own fields, where model.* begins.
		int p = HRAuditRule.getFieldCount();

		HRAuditModel model = new HRAuditModel();
		model.getDbValues(q, p);
		p += HRAuditModel.getFieldCount();
		rule.model_dao = model;
		
		rule.target_description = q.getValue(p++, rule.target_description);
		// Each joined table is optional: a DAO is built only when the first column of its block is
		// non-empty, but p always advances by the block's full width so later blocks stay aligned;
		// with 10 rule fields and 5 model fields, target_description is column 15 and the executor
		// block starts at 16.
		if (!StringUtilities.isEmpty(q.getValue(p,""))) {
			HRCompany executor = new HRCompany();
			executor.getDbValues(q, p);
			rule.executor_dao = executor;
		}
		p += HRCompany.getFieldCountSTATIC();
		
		if (!StringUtilities.isEmpty(q.getValue(p,""))) {
			HRCustomer customer = new HRCustomer();
			customer.getDbValues(q, p);
			rule.customer_dao = customer;
		}
		p += HRCustomer.getFieldCountSTATIC();
		
		if (!StringUtilities.isEmpty(q.getValue(p,""))) {
			HRAuditCorporate corporate = new HRAuditCorporate();
			corporate.getDbValues(q, p);
			rule.audit_corporate_dao = corporate;
		}
		p += HRAuditCorporate.getFieldCountSTATIC();
		
		if (!StringUtilities.isEmpty(q.getValue(p,""))) {
			HRSafetyContractor contractor = new HRSafetyContractor();
			contractor.getDbValues(q, p);
			rule.safety_contractor_dao = contractor;
		}
		p += HRSafetyContractor.getFieldCountSTATIC();
		
		// The count subquery is the last column of the row.
		rule.active_surveys_count = q.getValue(p, rule.active_surveys_count);
	}
	
	// external load
	
	public List<HRAuditSurvey> list(int user_id, IHRDateRange period, HRAuditTimelineFilter filter, errorInfo err_info)
	{
		// Rules are loaded once per instance, using the first call's user_id, and reused until an
		// error clears the cache.
		if (rules == null) {
			rules = new HashMap<HRAuditRuleIdent, HRAuditRule>();
			if (rules_list_container == null) {
				rules_list_container = new DbIteratorContainer();
				rules_list_container.setQryString(GetRulesQueryText(false));
			}
			DbQuery q = rules_list_container.getStmtIterate();
			SetRulesQueryParameters(false, q, user_id, null);
			q.open(err_info);
			
			HRAuditRule rule = new HRAuditRule();
			// The loop ends when iterateOnNew returns null or err_info reports an error; each
			// returned rule is keyed by its rule ident.
			while (null != (rule = (HRAuditRule) rule.iterateOnNew(rules_list_container, err_info)) && err_info.isAllOk()) {
				FetchRulesQueryCalcFields(q, rule);
				HRAuditRuleIdent ident = rule.getRuleIdent();
				rules.put(ident, rule);
			}
		}

		List<HRAuditSurvey> list_materialized = null;
		if (err_info.isAllOk()) {
			if (surveys == null) {
				// first call to list - do a one time surveys materialization loop
				surveys = new HashMap<HRAuditSurveyInstanceIdent, HRAuditSurvey>();
				
				Set<Entry<HRAuditRuleIdent,HRAuditRule>> rule_entries = rules.entrySet();
				for (Entry<HRAuditRuleIdent, HRAuditRule> entry_r : rule_entries) {
					// Only rules that allow materialization generate surveys, one per date; the
					// dates come from the period passed on the call that builds the map.
					if (entry_r.getValue().allowSurveysMaterialization()) {
						for (IHRDate mi : entry_r.getValue().getMaterializationInstances(period)) {
							HRAuditSurvey survey = HRAuditSurvey.factorySurvey(entry_r.getValue(), mi, expiration_date, user_id);
							HRAuditSurveyInstanceIdent ident = new HRAuditSurveyInstanceIdent(survey);
							// When two generated surveys share an instance key, the first one is
							// kept.
							if (!surveys.containsKey(ident)) {
								surveys.put(ident, survey);
							}
						}
					}
				}
			}
	
			if (err_info.isAllOk()) {
				if (survey_list_container == null) {
					survey_list_container = new DbIteratorContainer();
					StringBuilder builder = new StringBuilder();
					builder.append("select y.*");
					builder.append("\nfrom (");
					builder.append("\n  select x.*");
					// timeline_date is reference_date for live surveys and today (parameter 0) for
					// expired ones, so an overdue survey is placed on today.
					builder.append("\n    ,( case when is_expired = 0 then reference_date else ? end ) as timeline_date");
					builder.append("\n    from (");
					builder.append("\n      select survey.*");
					// A survey counts as expired when its expire_date is before today (parameter
					// 1) and it is neither confirmed nor canceled.
					builder.append("\n      ,( case when expire_date < ? and not confirmed and not canceled then 1 else 0 end ) as is_expired");
					builder.append("\n      from ").append(HRAuditSurvey.getTableNameSTATIC()).append(" survey");
					builder.append("\n      where survey.user_id = ?");
					builder.append("\n  ) x");
					builder.append("\n) y");
					// Live surveys are kept when reference_date falls in the period; expired ones
					// are kept only when parameter 5 renders as the literal 'true', which happens
					// when the period contains today.
					builder.append("\nwhere ( y.is_expired = 0 and y.reference_date between ? and ?");
					builder.append("\n or y.is_expired = 1 and ").append("'true'").append(" = ? )");
					survey_list_container.setQryString(builder.toString());
				}
				DbQuery q = survey_list_container.getStmtIterate();
				q.setParameter(expiration_date, 0)
					.setParameter(expiration_date, 1)
					.setParameter(user_id, 2)
					.setParameter(period.getStartDate(), 3)
					.setParameter(period.getEndDate(), 4)
					.setParameterBooleanAsLiteral(period.containsDate(expiration_date), 5);
				q.open(err_info);
				
				HRAuditSurvey calculated_survey = new HRAuditSurvey();
				while(null != (calculated_survey = (HRAuditSurvey) calculated_survey.iterateOnNew(survey_list_container, err_info)) && err_info.isAllOk()) {
					// The two computed columns follow the survey's own fields in the y.* list,
					// is_expired first and then timeline_date.
					int fld_count_plus = HRAuditSurvey.getFieldCount();
					calculated_survey.is_expired = q.getValue(fld_count_plus++, calculated_survey.is_expired);
					calculated_survey.timeline_date = q.getValue(fld_count_plus++, calculated_survey.timeline_date);
					// lets include this survey in the cache
					HRAuditRuleIdent rule_ident = calculated_survey.getRuleIdent();
					// A rule missing from the cache is fetched on its own with the keyed query and
					// cached, so later surveys of the same rule reuse it.
					if (rules.containsKey(rule_ident)) {
						calculated_survey.rule_dao = rules.get(rule_ident);
					} else {
						if (rules_lookup_container == null) {
							rules_lookup_container = new DbIteratorContainer();
							rules_lookup_container.setQryString(GetRulesQueryText(true));
						}
						DbQuery q_rule = rules_lookup_container.getStmtIterate();
						SetRulesQueryParameters(true, q_rule, user_id, rule_ident);
						q_rule.open(err_info);
						
						HRAuditRule rule = new HRAuditRule();
						if (rule.iterateOnSelf(rules_lookup_container, err_info) && err_info.isAllOk()) {
							FetchRulesQueryCalcFields(q_rule, rule);
							calculated_survey.rule_dao = rule;
							rules.put(rule.getRuleIdent(), rule); // cache
						}
					}
					// When the keyed lookup finds nothing, the survey is dropped with a warning
					// rather than failing the whole call.
					if (calculated_survey.rule_dao == null) {
						String err_msg = "survey not loaded - missing rule " + rule_ident.toString();
						err_info.addWarning(new errorItem(err_msg));
						continue;
					}
					if (calculated_survey.getRule().getInspCanceled() && 
							calculated_survey.getProgressType() == IHRAuditSurvey.Completion.NotStarted) {
						continue; // skip this non-started survey because its inspection has been marked as canceled
					}
					// we add the fetched survey, possibly overwriting the one coming from the materialization loop
					HRAuditSurveyInstanceIdent ident = new HRAuditSurveyInstanceIdent(calculated_survey);
					surveys.put(ident, calculated_survey);
				}
				
				if (err_info.isAllOk()) {
					list_materialized = new ArrayList<HRAuditSurvey>();
					
					Set<Entry<HRAuditSurveyInstanceIdent,HRAuditSurvey>> survey_entries = surveys.entrySet();
					for (Entry<HRAuditSurveyInstanceIdent, HRAuditSurvey> entry_s : survey_entries) {
						// The final pass covers the whole map, so generated and stored surveys
						// alike must have a timeline date inside the period and a status the
						// filter enables; the list order follows HashMap iteration and is
						// unspecified.
						if (period.containsDate(entry_s.getValue().getTimelineDate())) {
							if (filter.getItem(entry_s.getValue().getStatus()).getEnabled()) {
								list_materialized.add(entry_s.getValue());
							}
						}
					}
				}
			}
		}
		
		// On any error both caches are discarded, so the next call reloads rules and
		// rematerializes surveys, and the caller receives null.
		if (!err_info.isAllOk()) {
			rules = null; // reset cache, to be safe
			surveys = null;
			list_materialized = null;
		}

		return list_materialized;
	}
}
