/*
 * Stores, for each user and employee reason, a behaviour code for changing shifts. user_id is the
 * key column and change_shift_behaviour the carried value in the HREmployeeReasonPart layout.
 * Besides database rows, the value can be filled from a protobuf reason or from a JSON object.
 * Both of those paths set only the behaviour; the reason keys and user_id come from
 * SetKeyForParent and setUserId.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;

/**
 * What a user may do with a reason of an employee: the way a change of shift is asked (table employee_hr_reasons_users).
 */
public class HREmployeeReasonUser extends HREmployeeReasonPart
{
    protected int user_id;
    protected int change_shift_behaviour;

    public HREmployeeReasonUser()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonUser();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_users";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumn()
    {
        return "user_id";
    }

    @Override
    protected String getValueColumn()
    {
        return "change_shift_behaviour";
    }

    public int getUserId()
    {
        return user_id;
    }

    public void setUserId(int value)
    {
        this.user_id = value;
    }

    public int getChangeShiftBehaviour()
    {
        return change_shift_behaviour;
    }

    public void setChangeShiftBehaviour(int value)
    {
        this.change_shift_behaviour = value;
    }

    /** A change-of-shift reason of the server: the new shift is chosen by its code. */
    public void fromProto(HrWsHrwGetReasons.GetReasonsResponse.Payload.ChangeShiftReason.Data data)
    {
        // Sets only change_shift_behaviour; user_id and the reason keys keep their values.
        change_shift_behaviour = IHRRequestHRW.BEHAVIOUR_CHANGESHIFT_CODE;
    }

    public void fromWebServiceValues(JSONObjectExt json)
    {
        // A JSON object without change_shift_behaviour falls back to BEHAVIOUR_CHANGESHIFT_CODE,
        // the value fromProto sets, whereas emptyValues leaves 0.
        change_shift_behaviour = json.optInt("change_shift_behaviour", IHRRequestHRW.BEHAVIOUR_CHANGESHIFT_CODE);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        user_id = 0;
        change_shift_behaviour = 0;
    }

    @Override
    protected void bindKey(DbStatement stm, int pos, errorInfo err)
    {
        // user_id takes the key position: 4 on insert and replace, 6 on update.
        stm.bind(user_id, pos, err);
    }

    @Override
    protected void bindValue(DbStatement stm, int pos, errorInfo err)
    {
        stm.bind(change_shift_behaviour, pos, err);
    }

    @Override
    protected void setKeyParameter(DbBaseQuery query, int pos)
    {
        query.setParameter(user_id, pos);
    }

    @Override
    protected void getKeyAndValue(DbBaseQuery query, int pos)
    {
        // pos holds user_id and pos + 1 holds change_shift_behaviour.
        user_id = query.getValue(pos, user_id);
        change_shift_behaviour = query.getValue(pos + 1, change_shift_behaviour);
    }
}
