package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;

/**
 * Data Access Object of the 'user_config_htr' table: what the user may do in travels and expense reports (approver of either, company QR code).
 */
public class HRUserConfigHTR extends HRConfigRowHTR {

    protected int user_id;
    protected boolean is_approver_expense;
    protected boolean is_approver_travel;
    protected boolean check_qr_image;

    public HRUserConfigHTR() {
        super(getTableNameSTATIC(), 1, "ibbb", "user_id, is_approver_expense, is_approver_travel, check_qr_image");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRUserConfigHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { user_id, is_approver_expense, is_approver_travel, check_qr_image };
    }

    @Override
    protected void setValues(Object[] values) {
        this.user_id = (int) values[0];
        this.is_approver_expense = (boolean) values[1];
        this.is_approver_travel = (boolean) values[2];
        this.check_qr_image = (boolean) values[3];
    }

    /** Whether the user may show the company's travel QR code. */
    public boolean checkQrImage() {
        return this.check_qr_image;
    }

    public int getUserId() {
        return this.user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public boolean getIsApproverExpense() {
        return this.is_approver_expense;
    }

    public boolean getIsApproverTravel() {
        return this.is_approver_travel;
    }

    public static String getTableNameSTATIC() {
        return "user_config_htr";
    }
}
