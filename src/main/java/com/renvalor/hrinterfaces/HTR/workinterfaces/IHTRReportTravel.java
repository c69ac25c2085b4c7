package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * The travel within a report.
 *
 */
public interface IHTRReportTravel extends IHTRDocumentManagerContainerProvider, IHTRTravel, IHTRLinkedTransactionObject {

    /**
     * check that we can edit the travel
     * @return true if the travel can be edited
     */
    boolean canChange();

    /**
     * check if the travel has financial transactions
     * @return true if the travel has financial transactions
     */
    boolean hasFinancialTransactions();

    /**
     * check that the travel has expenses
     * @return true if the travel has expenses
     */
    boolean hasExpenses();

    /**
     * Returns the report in which is the travel
     * @return the report in which is the travel
     */
    IHTRReportBO getReport();

     /**
     * Returns the manager of the financial transactions of the travel
     * @return the manager of the financial transactions of the travel
     */
    IHTRReportFinancialTransactionMgr getFinancialTransactionMgr();

    /**
     * Returns the summary of the travel
     * @return the summary of the travel
     */
    IHTRReportTravelSummaryUI getSummary();

    /**
     * Check that the travel contains any route refunds
     * @return true if there is route refunds
     */
    boolean hasRouteRefunds();

    /**
     * Check that is possible generate route refunds for this travel.
     *
     * @return true if is possible, false otherwise.
     */
    boolean canGenerateRouteRefunds();

    /**
     * Generate route refunds and add them to UI.
     *
     * @param outError      the reference to a {@link errorInfo} to get info on any error during the operation
     */
    void doGenerateRouteRefunds(final errorInfo outError);

    /**
     * Get route refunds manager that allow us to operate with the list of the route refunds.
     *
     * @return route refunds manager
     */
    IHTRReportTravelRouteRefundMgr getRouteRefundMgr();

    /**
     * Manager of the travels of the report. It is separate from getReport, which returns the
     * report itself, and from getRouteRefundMgr and getFinancialTransactionMgr, which act only on
     * this travel's own items.
     */
    IHTRReportTravelMgr getReportTravelMgr();

}
