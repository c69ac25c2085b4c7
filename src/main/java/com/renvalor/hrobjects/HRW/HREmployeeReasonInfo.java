/*
 * Maps a row of employee_hr_reasons_infos, with section_id as this part's key column and
 * is_mandatory as its value column, on top of HREmployeeReasonPart. getKeyColumn and
 * getValueColumn name those columns, and the bind, setKeyParameter and getKeyAndValue hooks fill
 * or read them at whatever position they are given. fromProto fills the same two fields from a
 * protobuf record of the server.
 */
package com.renvalor.hrobjects.HRW;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonInfo;

/**
 * An additional information section a request with the reason carries (table employee_hr_reasons_infos).
 */
public class HREmployeeReasonInfo extends HREmployeeReasonPart implements IHREmployeeReasonInfo
{
    protected int section_id;
    protected boolean is_mandatory;

    public HREmployeeReasonInfo()
    {
        emptyValues();
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HREmployeeReasonInfo();
    }

    public static String getTableNameSTATIC()
    {
        return "employee_hr_reasons_infos";
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    protected String getKeyColumn()
    {
        return "section_id";
    }

    @Override
    protected String getValueColumn()
    {
        return "is_mandatory";
    }

    public int getSectionId()
    {
        return section_id;
    }

    public void setSectionId(int value)
    {
        this.section_id = value;
    }

    public boolean getIsMandatory()
    {
        return is_mandatory;
    }

    public void setIsMandatory(boolean value)
    {
        this.is_mandatory = value;
    }

    @Override
    public boolean isMandatory()
    {
        return is_mandatory;
    }

    /** A section of the server's reason record: its id and, where the record has it, whether it is mandatory. */
    public void fromProto(GeneratedMessageV3 record)
    {
        // Fields are looked up by name through protobuf reflection, so any message type that has
        // them can be read. A field missing from the type leaves its value unchanged.
        Descriptors.FieldDescriptor section = record.getDescriptorForType().findFieldByName("section_id");
        // The casts expect section_id to be an int32 field and is_mandatory a bool field, since
        // getField returns an Integer and a Boolean for those types.
        if (section != null)
            section_id = (Integer) record.getField(section);
        Descriptors.FieldDescriptor mandatory = record.getDescriptorForType().findFieldByName("is_mandatory");
        if (mandatory != null)
            is_mandatory = (Boolean) record.getField(mandatory);
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        section_id = 0;
        is_mandatory = false;
    }

    @Override
    protected void bindKey(DbStatement stm, int pos, errorInfo err)
    {
        stm.bind(section_id, pos, err);
    }

    @Override
    protected void bindValue(DbStatement stm, int pos, errorInfo err)
    {
        stm.bind(is_mandatory, pos, err);
    }

    @Override
    protected void setKeyParameter(DbBaseQuery query, int pos)
    {
        query.setParameter(section_id, pos);
    }

    @Override
    protected void getKeyAndValue(DbBaseQuery query, int pos)
    {
        // The value is read at pos + 1, right after the key, so the query must list section_id
        // followed by is_mandatory.
        section_id = query.getValue(pos, section_id);
        is_mandatory = query.getValue(pos + 1, is_mandatory);
    }
}
