/*
 * Models a canteen row plus a per-subject default flag, on top of the canteen DAO. listForSubject
 * runs SQL01, which joins canteens to the canteens available to one company and subject. It reads
 * is_default from the column that follows the canteen fields. fromWebServiceValues fills the same
 * three fields from JSON. The constant capability flags and the default currency are what dishes
 * and reservations query through their menu's canteen.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HM3.IHM3Canteen;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.dao.HM3CanteenDAO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class HM3Canteen extends HM3CanteenDAO implements IHM3Canteen
{
    public static final String JSON_ARRAY = "canteenList";
    public static final String JSON_canteen_id = "canteenCode";
    public static final String JSON_description = "canteenDesc";
    public static final String JSON_is_default = "is_default";

    /**
     * The canteen columns come first with alias "a" and b.is_default last, so the flag sits at
     * index getFieldCount(). The two placeholders are bound as company id (0), then subject id
     * (1).
     */
    public static final String SQL01 = String.format("select %1$s, b.is_default from %2$s a join %3$s b on b.canteen_id = a.canteen_id and b.company_id = ? and b.subject_id = ?",
            HM3CanteenDAO.getColumnsStringSTATIC("a"), HM3CanteenDAO.getTableNameSTATIC(), HM3SubjectAvailableCanteen.getTableNameSTATIC());

    private boolean is_default;

    public boolean getIsDefault() { return is_default; }

    public HM3Canteen()
    {
        super();
    }

    /**
     * Used only by clone. It copies is_default, canteen_id and description, and every other DAO
     * field keeps its default from the no-argument constructor.
     */
    private HM3Canteen(HM3Canteen that)
    {
        this();
        is_default = that.is_default;

        this.canteen_id = that.canteen_id;
        this.description = that.description;
    }

    protected DbDao factoryNew()
    {
        return new HM3Canteen();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        this.is_default = false;
    }

    /**
     * Returns a list, which is empty when no row matches. Returns null when opening the query or
     * reading any row leaves errInfo in error, so callers must check for null as well as errInfo.
     */
    public static java.util.List<HM3Canteen> listForSubject(IHRSbjIdent sbj_ident, errorInfo errInfo)
    {
        java.util.List<HM3Canteen> ret = new java.util.ArrayList<HM3Canteen>();
        DbIteratorContainer iterateContainer = new DbIteratorContainer();

        iterateContainer.setQryString(SQL01);
        iterateContainer.getStmtIterate()
                .setParameter(sbj_ident.getCompanyId(), 0)
                .setParameter(sbj_ident.getSubjectId(), 1);
        iterateContainer.getStmtIterate().open(errInfo);

        if (errInfo.isAllOk())
        {
            HM3Canteen hm3canteen = new HM3Canteen();
            // Each pass replaces hm3canteen with the object iterateOnNew returns for the next row.
            // The loop ends on null or as soon as errInfo reports an error.
            while ((hm3canteen = (HM3Canteen)hm3canteen.iterateOnNew(iterateContainer, errInfo)) != null && errInfo.isAllOk())
            {
                // is_default is the extra column following the canteen fields
                hm3canteen.is_default = iterateContainer.getStmtIterate().getValue(hm3canteen.getFieldCount(), false);
                ret.add(hm3canteen);
            }

            if (errInfo.isAllOk())
                return ret;
        }

        return null;
    }

    public void fromWebServiceValues(JSONObjectExt item) throws JSONException
    {
        this.canteen_id    = item.getString(JSON_canteen_id);
        this.description = item.getString(JSON_description);
        this.is_default = item.getBoolean(JSON_is_default);
    }

    /**
     * The reservations payload has no default flag, so is_default keeps whatever value it already
     * had.
     */
    public void fromWebServiceValues_RESERVATIONS(JSONObjectExt item) throws JSONException
    {
        this.canteen_id    = item.getString(JSON_canteen_id);
        this.description = item.getString(JSON_description);
    }


    @Override
    public String getItemIdentityValue() {
        return super.toString();
    }

    @Override
    public String getItemViewShortTitle(Context context)
    {
        return getItemViewTitle(context);
    }

    @Override
    public String getItemViewTitle(Context context)
    {
        return getDescription();
    }

    @Override
    public HM3Canteen clone()
    {
        return new HM3Canteen(this);
    }

    public static Comparator<HM3Canteen> getComparator()
    {
        return new Comparator<HM3Canteen>()
        {
            @Override
            public int compare(HM3Canteen lhs, HM3Canteen rhs)
            {
                // Orders by canteen_id alone, so canteens with the same id compare as equal.
                return lhs.canteen_id.compareTo(rhs.canteen_id);
            }
        };
    }

    public IHRCurrency getCurrency()
    {
        return HRCurrency.defaultCurrency();
    }

    /**
     * The capability flags are fixed at true. HM3Dish and HM3Reservation read them through
     * menu_dao.canteen_dao and menu.getCanteenDao().
     */
    public boolean hasAmount()
    {
        return true;
    }

    public boolean hasQuantity()
    {
        return true;
    }

    public boolean canChangeReservations()
    {
        return true;
    }

    public boolean canDeleteReservations()
    {
        return true;
    }

}
