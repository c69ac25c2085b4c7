/*
 * Converts related-subject records between protobuf messages, local database rows and list-view
 * text. fromProto fills the key fields through SetKeyFromProto and then the data fields through
 * SetDataFromProto, and getIdent rebuilds the protobuf key from those same three key fields.
 * doList reads the stored rows of one subject, optionally leaving out deceased ones.
 * customSyncTable removes the subject's rows whose sync_stamp is below the sync level of the given
 * context.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRRelatedSubject;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrobjects.dao.HRRelatedSubjectDAO;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.ArrayList;
import java.util.List;

public class HRRelatedSubject extends HRRelatedSubjectDAO implements IHRRelatedSubject {

    @Override
    protected DbDao factoryNew() {
        return new HRRelatedSubject();
    }

    public void setSex(final CommonEnums.Sex sex) {
        // Stores the enum's wire number. getSex turns it back with forNumber, which returns null
        // when the stored number matches no enum constant.
        this.sex_value = sex.getNumber();
    }

    public CommonEnums.Sex getSex() {
        return CommonEnums.Sex.forNumber(this.sex_value);
    }

    /**
     * Ids are trimmed before they are stored, so getIdent later returns the trimmed values even
     * when the message carried padding.
     */
    public void SetKeyFromProto(HrSubject.HRRelatedSubjectIdent item) {
        this.company_id = item.getId().getCompanyId().trim();
        this.subject_id = item.getId().getSubjectId().trim();
        this.row_nr = item.getRowNr();
    }

    public void SetDataFromProto(HrSubject.HRRelatedSubjectData item) {
        this.last_name = item.getLastName().trim();
        this.first_name = item.getFirstName().trim();
        this.national_identifier = item.getNationalIdentifier().trim();
        this.setSex(item.getSex());
        this.birth_date = ProtobufConverters.parse(item.getBirthDate());
        this.relation_type_id = item.getRelationTypeId().trim();
        this.relation_type_desc = item.getRelationTypeDesc().trim();
        this.is_deceased = item.getIsDeceased();
    }

    /**
     * Key and data messages are applied in turn; only the fields written by those two methods
     * change.
     */
    public void fromProto(HrSubject.HRRelatedSubjectRecord item) {
        this.SetKeyFromProto(item.getKey());
        this.SetDataFromProto(item.getData());
    }

    @Override
    public HrSubject.HRRelatedSubjectIdent getIdent() {
        return HrSubject.HRRelatedSubjectIdent.newBuilder()
                .setId(HrSubject.HRSubjectIdent.newBuilder()
                        .setCompanyId(this.company_id)
                        .setSubjectId(this.subject_id)
                )
                .setRowNr(this.row_nr)
                .build();
    }

    /**
     * Returns the subject's rows, or an empty list when nothing matches or the query fails; when
     * includeDeceased is false, rows with is_deceased other than 0 are filtered out by SQL.
     */
    public static List<IHRRelatedSubject> doList(IHRSbjIdent subject, boolean includeDeceased,
                                                 errorInfo err) {
        List<IHRRelatedSubject> ret = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append(HRRelatedSubject.getSelectStringSTATIC())
                .append(" where company_id = ?")
                .append(" and subject_id = ?");

        if (!includeDeceased) sb.append(" and is_deceased = 0");

        DbIteratorContainer itc = new DbIteratorContainer();
        itc.setQryString(sb.toString());

        DbQuery qry = itc.getStmtIterate();
        // Query parameters here are 0-based: company id fills the first placeholder and subject id
        // the second.
        qry.setParameter(subject.getCompanyId(), 0).setParameter(subject.getSubjectId(), 1);

        qry.open(err);

        // The seed item only drives iterateOnNew; the cast in the loop relies on factoryNew
        // building HRRelatedSubject instances.
        HRRelatedSubject itm = new HRRelatedSubject();
        itm.emptyValues();

        // The loop ends at the first null from iterateOnNew or as soon as err no longer reports
        // success, so rows read before a failure stay in the list.
        while ((itm = (HRRelatedSubject) itm.iterateOnNew(itc, err)) != null && err.isAllOk()) {
            ret.add(itm);
        }
        // Closed after the loop whether it ended on the last row or on an error.
        qry.close(err);
        return ret;
    }

    //region ItemViewHelper
    @Override
    public String getItemViewShortTitle(Context context) {
        return getItemViewTitle(context);
    }

    @Override
    public boolean hasItemViewSubtitle() {
        return false;
    }

    @Override
    public boolean hasItemViewDescription() {
        return false;
    }

    @Override
    public String getItemViewTitle(Context context) {
        // Title is the last name, a space, then the first name; the subtitle, description, short
        // title and filter text all reuse it.
        return this.getLastName() + " " + this.getFirstName();
    }

    @Override
    public String getItemViewSubtitle(Context context) {
        return getItemViewTitle(context);
    }

    @Override
    public String getItemViewDescription(Context context) {
        return getItemViewTitle(context);
    }

    @Override
    public String getFilterTarget() {
        // Passing null is harmless because getItemViewTitle never reads the context.
        return getItemViewTitle(null);
    }

    @Override
    public String getItemIdentityValue() {
        // Identity is the text form of the protobuf key, so two items with the same company,
        // subject and row number share it.
        return getIdent().toString();
    }
    //endregion

    /***
     *  Rimuove gli elementi correlati del soggetto non aggiornati dall'ultima sincronizzazione
     * @param subject Soggetto per il quale sono presenti gli elementi correlati
     * @param context il contesto di sincronizzazione
     * @param err parametro degli errori
     * @return Numero di record rimossi per mancanza di aggiornamento
     */
    public static int customSyncTable(IHRSbjIdent subject, DbSyncContext context, errorInfo err) {

        DbStatement deleteStmt = DbSelector.get().createStatement();
        StringBuilder sb = new StringBuilder();

        sb.append(" delete from ").append(HRRelatedSubject.getTableNameSTATIC()).append("\n")
                .append("where company_id = ? and subject_id = ?").append("\n")
                .append("and sync_stamp < ?");

        deleteStmt.setSqlString(sb.toString());
        // Statement positions are 1-based here, unlike the 0-based DbQuery.setParameter calls in
        // doList.
        deleteStmt
                .bind(subject.getCompanyId(), 1, err)
                .bind(subject.getSubjectId(), 2, err)
                .bind(context.getSyncLevel(err), 3, err);

        return deleteStmt.executeUpdateDelete(err);
    }

}
