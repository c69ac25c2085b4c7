/*
 * Writes a JSON reservations response into menu, canteen, dish and type tables, then registers
 * custom where clauses with the sync manager. Nothing runs if the base parse reports an error.
 * Each entry of reservationsList fills one menu row and one canteen row. Each entry of dishesList
 * fills one dish row and one type row. The menu table is registered with a clause for the
 * constructor's date range, and the dish table with a fixed clause on reservation ids.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Canteen;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Type;
import com.renvalor.zobjects.webservices.ZWebServiceParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

public class HRwsHM3GetReservationsParser extends ZWebServiceParser<ZWebServiceResponseJSON> {
	/**
	 * Matches dish rows whose reservation_id has no menu row with the same reservation_id; it is
	 * registered for the dish table after the dishes are written.
	 */
	static final String CUSTOM_WHERE_HM3_DISH = "not exists ( select 1 from " + HM3Menu.getTableNameSTATIC() + " where " + HM3Menu.getTableNameSTATIC() + ".reservation_id" + " = " +  HM3Dish.getTableNameSTATIC() + ".reservation_id" + " )";
	IHRDateRange dates;

	
	public HRwsHM3GetReservationsParser(IHRDateRange dates) {
		this.dates=dates;
	}

	@Override
	public void parseResponse(ZWebServiceResponseJSON response, DbSyncContext syncManager, IProgressPublisher progress, errorInfo err) throws Exception {
		super.parseResponse(response, syncManager, progress, err);
		// Returning here means no table is stamped, written or registered when the base parse
		// failed.
		if (err.isAllOk()==false) return;
		JSONObjectExt entity = response.getPayload();
		HM3Menu hm3Menu;
		HM3Canteen hm3Canteen;
		
		
		// ******************************************
		// *                                        *
		// * HRW reservations                       *
		// *                                        *
		// ******************************************
		
		hm3Menu = new HM3Menu();
		hm3Canteen = new HM3Canteen();
		syncManager.setSyncStamp(hm3Menu);
		syncManager.setSyncStamp(hm3Canteen);
		
		
		
		JSONArray reservationsList = entity.getJSONArray("reservationsList");
		for (int row=0; row < reservationsList.length(); row++) {
			JSONObjectExt reservationObj = JSONObjectExt.getCopy(reservationsList.getJSONObject(row));
			hm3Menu.emptyValues();
			hm3Menu.fromWebServiceValues_RESERVATIONSLIST(reservationObj);
			hm3Menu.doReplace(err);
			// The break only leaves this loop; the menu where clause and the dish section below
			// still run, because err is not checked again before them.
			if (err.isAllOk()==false) break;
			hm3Canteen.emptyValues();
			hm3Canteen.fromWebServiceValues_RESERVATIONS(reservationObj);
			hm3Canteen.doReplace(err);
			if (err.isAllOk()==false) break;
		}
		StringBuilder customWhere = new StringBuilder();
		// SQL between includes both ends, so for a seven-day range the clause covers all seven
		// menu dates, with the start and end written in toDbField form.
		customWhere.append("menu_date between ").append(dates.getStartDate().toDbField()).append(" and ").append(dates.getEndDate().toDbField());
		syncManager.getSyncManager().addSyncTable_CustomWhere(HM3Menu.getTableNameSTATIC(), customWhere.toString());


		HM3Dish hm3Dish;
		HM3Type hm3Type;

		// ******************************************
		// *                                        *
		// * HRW dishes                             *
		// *                                        *
		// ******************************************
		
		hm3Dish = new HM3Dish();
		hm3Type = new HM3Type();
		syncManager.setSyncStamp(hm3Dish);
		syncManager.setSyncStamp(hm3Type);
		
		JSONArray dishesList = entity.getJSONArray("dishesList");
		for (int row=0; row < dishesList.length(); row++) {
			JSONObjectExt dishObj = JSONObjectExt.getCopy(dishesList.getJSONObject(row));
			hm3Dish.emptyValues();
			hm3Dish.fromWebServiceValues_RESERVATIONS(dishObj);
			hm3Dish.doReplace(err);
			if (err.isAllOk()==false) break;
			hm3Type.emptyValues();
			hm3Type.fromWebServiceValues(dishObj);
			hm3Type.doReplace(err);
			if (err.isAllOk()==false) break;
		}

		// The dish table gets the fixed reservation-id clause instead of a date range, so dishes
		// are tied to menus rather than to dates.
		syncManager.getSyncManager().addSyncTable_CustomWhere(HM3Dish.getTableNameSTATIC(), CUSTOM_WHERE_HM3_DISH);
	}
}
