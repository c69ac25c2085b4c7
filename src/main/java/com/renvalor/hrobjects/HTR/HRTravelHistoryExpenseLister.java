/*
 * Lists a user's travel-history expenses as one list of drafts plus generic items, each read with
 * direct SQL queries. list builds the result: getExpenses returns the draft rows, and
 * getGenericItems adds the generic rows when the filter allows them. Both readers build a query
 * string, bind positional parameters in the same order as their placeholders, and read each row
 * into a row object. Any failure is reported through the shared errorInfo, and each method then
 * returns null instead of a list.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRZTravelHistoryExpense;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HRTravelHistoryExpenseLister {

    /**
     * This method lists all the expense draft named and generic (not linked to an expense type)
     * @param filter the filter to be used, null means no filter
     * @param user_id the current logged user id
     * @param err {@link errorInfo} used to return error information
     * @return a list of expense items (draft expenses and generic expenses)or null if the lister has failed
     */
    public static List<IHRZTravelHistoryExpense> list(final HRTravelExpenseHistoryFilter filter, final int user_id, final errorInfo err){

        List<IHRZTravelHistoryExpense> rv;

        rv = new ArrayList<>();
        // The company id used to match expense, payment and document types comes from the logged
        // person of this module config. If the module has no config, nothing is queried and an
        // empty list is returned.
        final HRModuleConfigHTR moduleHtr = (HRModuleConfigHTR)AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();

        if(moduleHtr != null) {
            final List<HRZTravelExpDraftRow> expenses = getExpenses(moduleHtr.getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId(),filter, user_id, err);
            // Generic items are only fetched when the draft query succeeded, so one error stops
            // the rest of the work.
            if(err.isAllOk()){
                if (expenses != null && expenses.size() > 0) {
                    rv.addAll(expenses);
                }
                // With a null filter, only draft rows are returned: generic items are added only
                // when a filter exists and allows them.
                if(filter != null && filter.shouldShowGenericExpense()){
                    //add generic values
                    final List<IHRZTravelHistoryExpense> genericItems = getGenericItems(user_id, err);
                    if(err.isAllOk() && genericItems!= null && genericItems.size() > 0){
                        rv.addAll(genericItems);
                    }
                }
            }
        }
        // A failure in either query turns the whole result into null, even if some rows were
        // already collected.
        return err.isAllOk()?rv:null;
    }

    /**
     * Returns the user's draft expense rows ordered by ref_date, enriched with type, place,
     * payment and document names and with attachment, error and warning flags. A non-null filter
     * whose types are not all visible limits rows to the visible type ids.
     */
    public static List<HRZTravelExpDraftRow> getExpenses(final String company_id, final HRTravelExpenseHistoryFilter filter,final int user_id, final errorInfo err) {
        final List<HRZTravelExpDraftRow> rv = new ArrayList<>();

        // A filter that hides every expense type can match nothing, so the query is skipped and an
        // empty list is returned.
        if(filter != null && filter.getVisibleItems() != null && filter.getVisibleItems().isEmpty()){
            return err.isAllOk() ? rv : null;
        }


        final StringBuilder sb = new StringBuilder();
        // The extra columns after a.* must stay in this order, because the read loop takes them by
        // position. The inner join on b drops drafts whose expense type is not in this company's
        // type table. The coalesce calls turn missing left-joined names into empty strings.
        sb.append("select a.*")
                .append("\n,b.description, b.has_detection, b.icon_id")
                .append("\n,coalesce(e.description,'') as city_name, coalesce(f.description,'') as country_name")
                .append("\n,coalesce(c.description,'') as payment_name")
                .append("\n,coalesce(d.description,'') as document_description")
                .append("\n,exists (")
                    .append("\n     select 1 from ").append(HRZTravelExpDraftRowAttach.getTableNameSTATIC()).append(" x ")
                    .append("\n     where a.row_uid = x.row_uid")
                .append("\n) as has_attachments")
                .append("\n,exists (")
                    .append("\n     select 1 from ").append(HRZTravelExpDraftRowSE.getTableNameSTATIC()).append(" y ")
                    .append("\n     where a.row_uid = y.row_uid and y.has_errors = 1")
                .append("\n) as has_errors")
                .append("\n,exists (")
                    .append("\n     select 1 from ").append(HRZTravelExpDraftRowSE.getTableNameSTATIC()).append(" z ")
                    .append("\n     where a.row_uid = z.row_uid and z.has_warnings = 1")
                .append("\n) as has_warnings")
                .append("\nfrom ").append(HRZTravelExpDraftRow.getTableNameSTATIC()).append(" a ")
                .append("\njoin ").append(HRExpenseTypeHTR.getTableNameSTATIC()).append(" b on b.company_id = ? and b.type_id = a.expense_type_id ")
                .append("\nleft join ").append(HRPaymentTypeHTR.getTableNameSTATIC()).append(" c on c.company_id = ? and c.payment_type_id = a.payment_type_id ")
                .append("\nleft join ").append(HRCompanyDocumentTypeHTR.getTableNameSTATIC()).append(" d on d.company_id = ? and d.type_id = a.document_type")
                .append("\nleft join ").append(HRCity.getTableNameSTATIC()).append(" e on e.country_id = a.country_id and e.city_id = a.city_id ")
                .append("\nleft join ").append(HRCountry.getTableNameSTATIC()).append(" f on f.country_id = a.country_id ")
                .append("\nwhere not a.local_modified in (")
                    .append(3).append(",")
                    .append(-8)
                .append(")")
                .append("\nand a.user_id = ? and a.ref_date <> ? ");

                // The IN clause is added only when some types are hidden, so a fully visible
                // filter does not restrict by type.
                if(filter != null && !filter.allExpensesVisible()){
                    // One placeholder per visible type id, e.g. two visible types give "in ( ?,?
                    // )", bound at indexes 5 and 6 below.
                    final List<String> blanks = Collections.nCopies(filter.getVisibleItems().size(), "?");
                    sb.append("\nand a.expense_type_id in ( ")
                            .append( StringUtilities.join(",", blanks) )
                            .append(" ) ");
                }

                sb.append("\norder by a.ref_date ");

        final DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(sb.toString());
        final DbQuery stmt = container.getStmtIterate();
        // Indexes follow the placeholder order: three company ids for joins b, c and d, then
        // user_id, then the zero date compared with ref_date.
        stmt.setParameter(company_id, 0)
                .setParameter(company_id, 1)
                .setParameter(company_id, 2)
                .setParameter(user_id, 3)
                .setParameter(HRDate.zero(), 4);
        int paramNum = 5;
        // The same condition and the same getVisibleItems list as the query text, so the number of
        // bound ids matches the number of placeholders.
        if(filter != null && !filter.allExpensesVisible()){
            for (String visible :   filter.getVisibleItems()){
                stmt.setParameter(visible, paramNum);
                paramNum++;
            }
        }

        stmt.open(err);
        if(err.isAllOk()) {
            // ReadNext may report an error while returning Ready, so err is checked before each
            // row is used.
            while (stmt.ReadNext(err) == DbQuery.QueryStatus.Ready) {
                if (!err.isAllOk()) {
                    break;
                }
                final HRZTravelExpDraftRow draft_row = new HRZTravelExpDraftRow();
                draft_row.emptyValues();
                // getDbValues fills the fields of the row from the a.* columns. This relies on a.*
                // giving exactly getFieldCountSTATIC columns in that order.
                draft_row.getDbValues(stmt);

                // The ten extra columns start right after the row's own fields. With N fields,
                // description is at N and has_warnings at N+9.
                int startingFieldCount = HRZTravelExpDraftRow.getFieldCountSTATIC();
                draft_row.setExpenseDescription(stmt.getValue(startingFieldCount++, ""));
                draft_row.setHasDetection(stmt.getValue(startingFieldCount++, false));
                draft_row.setExpenseIcon(stmt.getValue(startingFieldCount++, ""));
                draft_row.setCityName(stmt.getValue(startingFieldCount++, ""));
                draft_row.setCountryName(stmt.getValue(startingFieldCount++, ""));
                draft_row.setPaymentName(stmt.getValue(startingFieldCount++, ""));
                draft_row.setDocumentName(stmt.getValue(startingFieldCount++, ""));
                draft_row.setHasAttachments(stmt.getValue(startingFieldCount++, false));
                draft_row.setHasError(stmt.getValue(startingFieldCount++, false));
                draft_row.setHasWarning(stmt.getValue(startingFieldCount, false));

                rv.add(draft_row);
            }

            stmt.close(err);
        }
        // A read or close error returns null, so callers cannot get a list that stopped partway.
        return err.isAllOk() ? rv: null;
    }

    /**
     * Reads the user's generic expense items, ordered by event_datetime, with attachment, error
     * and warning flags taken from the matching attachment and state tables.
     */
    private static List<IHRZTravelHistoryExpense> getGenericItems(final int user_id, final errorInfo err){
        List<IHRZTravelHistoryExpense> rv = new ArrayList<>();

        final StringBuilder sb = new StringBuilder();
        sb.append("select a.*");
        sb.append("\n, exists (")
                .append("\n     select 1 from ").append(HRZTravelExpenseGenericItemAttach.getTableNameSTATIC()).append(" attachment ")
                .append("\n     where a.row_uid = attachment.row_uid")
                .append("\n) as has_attachments");

        sb.append("\n, exists (")
                .append("\n     select 1 from ").append(HRZTravelExpenseGenericItemSE.getTableNameSTATIC()).append(" errors ")
                .append("\n     where a.row_uid = errors.row_uid and errors.has_errors = 1")
                .append("\n) as has_errors");

        sb.append("\n, exists (")
                .append("\n     select 1 from ").append(HRZTravelExpenseGenericItemSE.getTableNameSTATIC()).append(" warnings ")
                .append("\n     where a.row_uid = warnings.row_uid and warnings.has_warnings = 1")
                .append("\n) as has_warnings");

        sb.append("\nfrom ").append(HRZTravelExpenseGenericItem.getTableNameSTATIC()).append(" a ");
        sb.append("\nwhere not a.local_modified in (")
                .append(3).append(",")
                .append(-8)
                .append(")");
        // The zero date-time bound at index 1 excludes rows whose event_datetime holds that value.
        sb.append("\nand a.user_id == ? and a.event_datetime <> ?");
        sb.append("\norder by a.event_datetime ");

        final DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(sb.toString());
        final DbQuery stmt = container.getStmtIterate();

        stmt.setParameter(user_id, 0);
        stmt.setParameter(HRDateTime.zero(), 1);


        stmt.open(err);
        if(err.isAllOk()) {
            while (stmt.ReadNext(err) == DbQuery.QueryStatus.Ready) {
                if (!err.isAllOk()) {
                    break;
                }
                final HRZTravelExpenseGenericItem unbound_Item = new HRZTravelExpenseGenericItem();
                unbound_Item.emptyValues();
                unbound_Item.getDbValues(stmt);

                // The three flags follow the item's own columns, in the same order as the exists
                // columns in the select.
                int startingFieldCount = HRZTravelExpenseGenericItem.getFieldCountSTATIC();
                unbound_Item.setHasAttachments(stmt.getValue(startingFieldCount++, false));
                unbound_Item.setHasError(stmt.getValue(startingFieldCount++, false));
                unbound_Item.setHasWarning(stmt.getValue(startingFieldCount, false));

                rv.add(unbound_Item);
            }
        }
        stmt.close(err);

        // A null result tells list not to add generic items and makes list itself return null.
        return err.isAllOk()?rv:null;
    }
}
