/*
 * Holds one contractual treatment of a company: company_id and contractual_treatment_id form the
 * key, plus the description inherited from HRDictionaryRowHTR, which choice lists show and filter
 * by. Values pass through values() and setValues() in column order for the base class's database
 * and JSON reading. getIdent() and setIdent() convert the key to and from the protobuf ident, and
 * list() loads a company's treatments sorted by description.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.List;

/**
 * Data Access Object of the 'contractual_treatments_htr' table: the contractual treatments (allowance rules) a company applies to travels.
 */
public class HRContractualTreatmentHTR extends HRDictionaryRowHTR implements IHRContractualTreatmentHTR {

    protected String company_id;
    protected String contractual_treatment_id;

    public HRContractualTreatmentHTR() {
        super(getTableNameSTATIC(), 2, "sss", "company_id, contractual_treatment_id, description");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRContractualTreatmentHTR();
    }

    @Override
    protected Object[] values() {
        return new Object[] { company_id, contractual_treatment_id, description };
    }

    @Override
    protected void setValues(Object[] values) {
        this.company_id = (String) values[0];
        this.contractual_treatment_id = (String) values[1];
        this.description = (String) values[2];
    }

    @Override
    public HrHtrData.HTRContractualTreatmentIdent getIdent() {
        return HrHtrData.HTRContractualTreatmentIdent.newBuilder().setCompanyId(company_id).setContractualTreatmentId(contractual_treatment_id).build();
    }

    /**
     * Trims both ids because getDbValues trims every text column. A key set from an ident then
     * matches the stored values when equals() compares key() arrays or when it is bound in a
     * query.
     */
    public void setIdent(HrHtrData.HTRContractualTreatmentIdent ident) {
        this.company_id = ident.getCompanyId().trim();
        this.contractual_treatment_id = ident.getContractualTreatmentId().trim();
    }

    /** The company's contractual treatments, by description. */
    public static List<IHRContractualTreatmentHTR> list(String company_id, errorInfo err) {
        return new HRContractualTreatmentHTR().rows("where company_id = ? order by description", err, company_id);
    }

    public static String getTableNameSTATIC() {
        return "contractual_treatments_htr";
    }
}
