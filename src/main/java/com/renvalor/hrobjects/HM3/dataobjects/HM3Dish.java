/*
 * Represents one dish of a canteen menu or reservation, on top of the dish DAO, loaded from either
 * the dish-list or the reservations JSON shape. Callers link it to its type and menu through
 * setTypeDao and setMenuDao. Quantity, amount and price formatting all go through
 * menu_dao.canteen_dao, so the menu and its canteen must be set before those methods run. Static
 * helpers delete dishes by reservation id, or delete dishes whose reservation no longer has a menu
 * row.
 */
package com.renvalor.hrobjects.HM3.dataobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HM3.IHM3Dish;
import com.renvalor.hrinterfaces.HM3.IHM3Type;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.dao.HM3DishDAO;

import java.util.Comparator;

import org.json.JSONException;

public class HM3Dish extends HM3DishDAO implements IHM3Dish
{
    public static final String JSON_ARRAY_DISHLIST = "dishList";
    public static final String JSON_ARRAY_RESERVATIONS = "dishesList";
    public static final String JSON_dish_id = "dishCode";
    public static final String JSON_description = "dishDesc";
    public static final String JSON_quantity = "dishQty";
    public static final String JSON_price = "dishPrice";
    public static final String JSON_reservation_id = "transactionCode";

    /**
     * Used by deleteById, which binds the reservation id at position 1.
     */
    public static final String SQL_DELETE_BY_RESERVATION_ID = "delete from " + HM3DishDAO.getTableNameSTATIC() + "" +
            " where reservation_id = ?";

    /**
     * Left null by the constructors and set only through the setters; clone and the canteen-based
     * methods dereference them.
     */
    HM3Type type_dao;
    HM3Menu menu_dao;

    public HM3Dish()
    {
        super();
    }

    private HM3Dish(HM3Dish that)
    {
        this();

        this.reservation_id = that.reservation_id;
        this.dish_id = that.dish_id;
        this.type_id = that.type_id;
        this.description = that.description;
        this.quantity = that.quantity;
        this.price = that.price;

        // The copy clones the type and the menu too, so both must be non-null, otherwise clone
        // throws NullPointerException.
        this.type_dao = that.type_dao.clone();
        this.menu_dao = that.menu_dao.clone();
    }

    public HM3Type getTypeDao()
    {
        return type_dao;
    }

    public void setTypeDao(HM3Type type_dao) {
        this.type_dao = type_dao;
    }

    public void setMenuDao(HM3Menu menu_dao)
    {
        this.menu_dao = menu_dao;
    }

    @Override
    protected DbDao factoryNew()
    {
        return new HM3Dish();
    }

    /**
     * The dish-list shape carries no transaction code, so reservation_id is left unchanged.
     */
    public void fromWebServiceValues_DISHLIST(JSONObjectExt item) throws JSONException
    {
        this.dish_id = item.getString(JSON_dish_id);
        this.type_id = item.getString("typeCode");
        this.description = item.getString(JSON_description);
        this.quantity = item.getInt(JSON_quantity);
        this.price = item.getFloat(JSON_price);
    }

    public void fromWebServiceValues_RESERVATIONS(JSONObjectExt item) throws JSONException
    {
        this.reservation_id = item.getString(JSON_reservation_id);
        this.type_id = item.getString("typeCode");
        this.dish_id = item.getString(JSON_dish_id);
        this.description = item.getString(JSON_description);
        this.quantity = item.getInt(JSON_quantity);
        this.price = item.getFloat(JSON_price);
    }


    // Removes dishes whose reservation no longer exists in the menu table
    public static int customSyncTable(errorInfo errInfo)
    {
        DbStatement statement = DbSelector.get().createStatement();
        StringBuilder sql = new StringBuilder();
        // The subquery compares x.reservation_id with the outer table by its full name because the
        // outer delete has no alias. The method returns the number of deleted rows reported by
        // executeUpdateDelete.
        sql.append(" delete from ").append(HM3DishDAO.getTableNameSTATIC()).append(" where ")
                .append(" not exists (")
                .append("       select 1 from ").append(HM3Menu.getTableNameSTATIC()).append(" x")
                .append("       where x.reservation_id = ").append(HM3DishDAO.getTableNameSTATIC()).append(".reservation_id")
                .append(" )");

        statement.setSqlString(sql.toString());
        int n = statement.executeUpdateDelete(errInfo);
        return n;
    }

    public static Comparator<HM3Dish> getComparator()
    {
        return new Comparator<HM3Dish>()
        {
            @Override
            public int compare(HM3Dish lhs, HM3Dish rhs)
            {
                // Sorts by type_id first and uses dish_id only to break ties; for example, type
                // "A" with dish "2" sorts before type "B" with dish "1".
                int compare = lhs.type_id.compareTo(rhs.type_id);
                if (compare == 0)
                    compare = lhs.dish_id.compareTo(rhs.dish_id);

                return compare;
            }
        };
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
    public IHM3Type getType()
    {
        return type_dao;
    }

    @Override
    public boolean hasQuantity()
    {
        return menu_dao.canteen_dao.hasQuantity();
    }

    @Override
    public boolean hasAmount()
    {
        return menu_dao.canteen_dao.hasAmount();
    }

    @Override
    public String getFormattedPrice(Context context)
    {
        return menu_dao.canteen_dao.getCurrency().getFormattedValueWithSymbolOrId(context, this.price);
    }

    @Override
    public String getFormattedAmount(Context context)
    {
        // The amount is price times quantity, for example 2.5 × 3 = 7.5, formatted in the currency
        // of the menu's canteen.
        return menu_dao.canteen_dao.getCurrency().getFormattedValueWithSymbolOrId(context, this.price*this.quantity);
    }

    @Override
    public String getDishWithQuantity(Context context)
    {
        // The plural form is chosen by quantity, and description and quantity are passed as the
        // format arguments; when the canteen has no quantities, the plain description is returned.
        if (hasQuantity())
            return context.getResources().getQuantityString(R.plurals.hm3_dish_with_quantity, quantity, description, quantity);
        else
            return description;
    }

    @Override
    public HM3Dish clone()
    {
        return new HM3Dish(this);
    }

    @Override
    public boolean SetKeyForParent(DbDao parent)
    {
        // The parent must be an HM3Menu or the cast throws ClassCastException. The method always
        // reports success.
        this.reservation_id = ((HM3Menu) parent).getReservationId();
        return true;
    }

    /**
     * Returns true only if binding and deleting both leave errInfo OK; the deleted-row count is
     * discarded.
     */
    public static boolean deleteById(String reservationId, errorInfo errInfo)
    {
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(SQL_DELETE_BY_RESERVATION_ID);
        stmt.bind(reservationId, 1, errInfo);
        stmt.executeUpdateDelete(errInfo);
        return errInfo.isAllOk();
    }
}
