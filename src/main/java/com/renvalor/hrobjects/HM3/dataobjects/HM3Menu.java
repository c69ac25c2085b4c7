/*
 * Persists canteen menus in hm3_menu, one row per reservation_id, through the synchronisable DAO
 * base. The base class pairs each SQL string with a bind method in the same placeholder order. The
 * static list joins each menu with its canteen over a date range. The canteen's columns are read
 * right after the menu's seven, and the canteen is kept in canteen_dao. listDishes loads a menu's
 * dishes and looks up each dish type. Web-service JSON fills a menu through
 * fromWebServiceValues_RESERVATIONSLIST. A menu also serves as its own meal time: its time,
 * description and consumed flag drive the title and whether it may be selected.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HM3.IHM3MealTime;
import com.renvalor.hrinterfaces.HM3.IHM3Menu;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The menu of a canteen at a meal time of a day, which a reservation (transaction) books (table
 * hm3_menu keyed by reservation_id). Its canteen is canteen_dao once listed.
 */
public class HM3Menu extends DbSyncableDao implements IHM3Menu, IHM3MealTime
{
    /**
     * Key names used in the web-service reservation list; the reservation id key is taken from
     * HM3Dish instead.
     */
    public static final String JSON_canteen_id = "canteenCode";
    public static final String JSON_menu_date = "menuDate";
    public static final String JSON_menu_time = "menuTime";
    public static final String JSON_description = "menuDesc";
    public static final String JSON_is_consumed = "isConsumed";

    /**
     * Menu columns under alias a, then canteen columns under alias b. The range is inclusive at
     * both ends and ordered by date, then time. Because of the left join, a menu with no canteen
     * row is still listed.
     */
    static final String SQL_LIST = "select " + getColumnsStringSTATIC("a") + ", " + HM3Canteen.getColumnsStringSTATIC("b")
            + " from " + getTableNameSTATIC() + " a left join " + HM3Canteen.getTableNameSTATIC() + " b on b.canteen_id = a.canteen_id"
            + " where a.menu_date between ? and ? order by a.menu_date, a.menu_time";
    /**
     * Counts only dishes with a positive quantity, so dishes offered but not booked do not count.
     */
    static final String SQL_HAS_RESERVED_DISHES = "select count(*) from " + HM3Dish.getTableNameSTATIC() + " where reservation_id = ? and quantity > 0";

    protected String reservation_id;
    protected String canteen_id;
    protected IHRDate menu_date;
    /**
     * Stored through toDbField and rebuilt with buildFromDbField, so the two must round-trip.
     */
    protected HRSpecializedTime menu_time;
    protected String description;
    protected boolean is_consumed;

    /**
     * Filled by list from the joined columns; null on menus loaded another way unless copied in
     * clone.
     */
    HM3Canteen canteen_dao;

    public HM3Menu()
    {
        super();
        emptyValues();
    }

    public static String getTableNameSTATIC()
    {
        return "hm3_menu";
    }

    public static String getColumnsStringSTATIC(String alias)
    {
        // The alias becomes a prefix on every name: a gives a.reservation_id, a.canteen_id and so
        // on, while null gives the bare names. The string ends with a space.
        return String.format("%1$sreservation_id, %1$scanteen_id, %1$smenu_date, %1$smenu_time, %1$sdescription, %1$sis_consumed, %1$ssync_stamp ",
                (alias != null ? alias + "." : ""));
    }

    public static int getFieldCountSTATIC()
    {
        // Seven columns in getColumnsStringSTATIC order; list uses this as the offset where the
        // canteen columns start.
        return 7;
    }

    /**
     * The menus of the range, earliest first, each with its canteen.
     */
    public static List<HM3Menu> list(IHRDateRange range, errorInfo errInfo)
    {
        List<HM3Menu> ret = new ArrayList<>();
        DbIteratorContainer container = new DbIteratorContainer();
        container.setQryString(SQL_LIST);
        // Parameters 0 and 1 fill the between bounds of SQL_LIST.
        container.getStmtIterate().setParameter(range.getStartDate(), 0).setParameter(range.getEndDate(), 1);
        HM3Menu menu = new HM3Menu();
        // Stops at the end of the rows or as soon as errInfo reports a problem; rows read before
        // an error are still returned.
        while (errInfo.isAllOk() && (menu = (HM3Menu) menu.iterateOnNew(container, errInfo)) != null)
        {
            menu.canteen_dao = new HM3Canteen();
            // The canteen's columns start at position 7, right after the menu's. A canteen object
            // is built even when the left join found no canteen.
            menu.canteen_dao.getDbValues(container.getStmtIterate(), getFieldCountSTATIC());
            ret.add(menu);
        }
        return ret;
    }

    /**
     * The dishes offered for this menu with their quantities booked, each with its type.
     */
    public List<HM3Dish> listDishes(errorInfo errInfo)
    {
        List<HM3Dish> ret = new ArrayList<>();
        HM3Dish dish = new HM3Dish();
        // Keys the template dish to this menu before the first iterateOnNew call.
        dish.SetKeyForParent(this);
        DbIteratorContainer container = new DbIteratorContainer();
        while (errInfo.isAllOk() && (dish = (HM3Dish) dish.iterateOnNew(container, errInfo)) != null)
        {
            HM3Type type = new HM3Type();
            type.type_id = dish.getTypeId();
            // Each dish costs one primary-key lookup of its type. When the type is not found, its
            // description falls back to the type id so the dish still has a label.
            if (!type.getByPrimaryKey(errInfo))
                type.description = dish.getTypeId();
            dish.setTypeDao(type);
            dish.setMenuDao(this);
            ret.add(dish);
        }
        return ret;
    }

    public void fromWebServiceValues_RESERVATIONSLIST(JSONObjectExt item) throws JSONException
    {
        // Reservation id, canteen id and menu time are read with getString, while description and
        // is_consumed fall back to empty and false.
        this.reservation_id = item.getString(HM3Dish.JSON_reservation_id);
        this.canteen_id = item.getString(JSON_canteen_id);
        this.menu_date = item.getHRDate(JSON_menu_date);
        // The web service sends the menu time as an ISO 8601 string.
        this.menu_time = HRSpecializedTime.buildFromWebServiceISO8601(item.getString(JSON_menu_time));
        this.description = item.optString(JSON_description, "");
        this.is_consumed = item.optBoolean(JSON_is_consumed, false);
    }

    public String getReservationId()
    {
        return reservation_id;
    }

    public String getCanteenId()
    {
        return canteen_id;
    }

    public IHRDate getMenuDate()
    {
        return menu_date;
    }

    public HRSpecializedTime getMenuTime()
    {
        return menu_time;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean getIsConsumed()
    {
        return is_consumed;
    }

    public HM3Canteen getCanteenDao()
    {
        return canteen_dao;
    }

    @Override
    public String getItemViewShortTitle(Context context)
    {
        // An empty or null description falls back to the menu time in short form.
        return description == null || description.isEmpty() ? menu_time.toShortString() : description;
    }

    @Override
    public IHM3MealTime getMealTime()
    {
        // The menu implements IHM3MealTime itself, so it returns itself.
        return this;
    }

    /**
     * True when dishes are booked on this menu.
     */
    @Override
    public boolean hasReservations()
    {
        errorInfo err = new errorInfo();
        // Uses the database this object belongs to, getDbID, rather than the default one.
        DbSelect sel = DbSelector.get(getDbID()).createSelect();
        sel.setSqlString(SQL_HAS_RESERVED_DISHES);
        sel.setParameter(reservation_id, 0);
        // A failed select gives false; the select is closed after the value is read.
        boolean ret = sel.select(err) && sel.getValue(0, 0) > 0;
        sel.close(err);
        return ret;
    }

    @Override
    public boolean maySelect()
    {
        // A consumed menu can no longer be chosen.
        return !is_consumed;
    }

    @Override
    public HM3Menu clone()
    {
        HM3Menu ret = new HM3Menu();
        ret.reservation_id = reservation_id;
        ret.canteen_id = canteen_id;
        // The date and time objects are shared with the original rather than copied; only
        // canteen_dao is cloned.
        ret.menu_date = menu_date;
        ret.menu_time = menu_time;
        ret.description = description;
        ret.is_consumed = is_consumed;
        ret.sync_stamp = sync_stamp;
        ret.canteen_dao = canteen_dao == null ? null : canteen_dao.clone();
        return ret;
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HM3Menu();
    }

    @Override
    public void emptyValues()
    {
        super.emptyValues();
        this.canteen_id = "";
        this.menu_date = HRDate.zero();
        this.menu_time = HRSpecializedTime.zero();
        this.description = "";
        this.is_consumed = false;
    }

    @Override
    protected boolean bindAllColumns(DbStatement dbstat, errorInfo err)
    {
        // Positions 1 to 7 follow the column lists of the insert and replace strings; the time
        // goes in as its database form.
        dbstat.bind(this.reservation_id, 1, err).bind(this.canteen_id, 2, err).bind(this.menu_date, 3, err)
                .bind(this.menu_time.toDbField(), 4, err).bind(this.description, 5, err).bind(this.is_consumed, 6, err)
                .bind(this.sync_stamp, 7, err);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement dbstat, errorInfo err)
    {
        // Binds the single key for the delete string's where clause.
        dbstat.bind(this.reservation_id, 1, err);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement dbstat, errorInfo err)
    {
        // The update string sets the six non-key columns first, so reservation_id goes last at 7.
        dbstat.bind(this.canteen_id, 1, err).bind(this.menu_date, 2, err).bind(this.menu_time.toDbField(), 3, err)
                .bind(this.description, 4, err).bind(this.is_consumed, 5, err).bind(this.sync_stamp, 6, err)
                .bind(this.reservation_id, 7, err);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery dbselq, errorInfo err)
    {
        // Query parameters count from 0, so the key goes to 0.
        dbselq.setParameter(this.reservation_id, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery iterator, errorInfo err)
    {
        // The full-iterator query has no placeholders.
        return true;
    }

    @Override
    public void getDbValues(DbBaseQuery dbselq)
    {
        // Positions 0 to 6 follow getColumnsStringSTATIC. In list this reads the menu's half of
        // the joined row, because the canteen columns start at 7.
        this.reservation_id = dbselq.getValue(0, this.reservation_id);
        this.canteen_id = dbselq.getValue(1, this.canteen_id);
        this.menu_date = dbselq.getValue(2, this.menu_date);
        // The time falls back to an empty string before being rebuilt from its database form.
        this.menu_time = HRSpecializedTime.buildFromDbField(dbselq.getValue(3, ""));
        this.description = dbselq.getValue(4, this.description);
        this.is_consumed = dbselq.getValue(5, this.is_consumed);
        this.sync_stamp = dbselq.getValue(6, this.sync_stamp);
    }

    @Override
    protected String getInsertString()
    {
        return "insert into hm3_menu(reservation_id, canteen_id, menu_date, menu_time, description, is_consumed, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getUpdateString()
    {
        return "update hm3_menu set canteen_id = ?, menu_date = ?, menu_time = ?, description = ?, is_consumed = ?, sync_stamp = ? where reservation_id = ?";
    }

    @Override
    protected String getReplaceString()
    {
        return "replace into hm3_menu(reservation_id, canteen_id, menu_date, menu_time, description, is_consumed, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getDeleteString()
    {
        return "delete from hm3_menu where reservation_id = ?";
    }

    @Override
    protected String getExistenceQueryString()
    {
        return "select exists(select 1 from hm3_menu where reservation_id = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString()
    {
        // Unlike getSelectString, the full iteration is ordered by date and then time.
        return "select " + getColumnsStringSTATIC(null) + " from hm3_menu order by menu_date, menu_time";
    }

    @Override
    protected String getSelectByPrimaryKeyString()
    {
        return "select " + getColumnsStringSTATIC(null) + " from hm3_menu where reservation_id = ?";
    }
}
