/*
 * Looks up the car assigned to a user on a reference date with one query that joins the fleet
 * table to its assignment row and to ten optional lookup tables, and reads only the first row
 * returned. The row's columns are consumed left to right. A running position starts just past the
 * fleet columns and moves forward by each joined type's field count, so the alias order in the
 * select list must match the order of the reads below. Each optional part is attached only when
 * its first column is not empty. The method returns null when no assignment matches or when the
 * error object reports a failure.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HCF.IHRCarfleetUI;
import com.renvalor.hrobjects.HRCarFleet;
import com.renvalor.hrobjects.HRCarType;
import com.renvalor.hrobjects.HRCity;
import com.renvalor.hrobjects.HRCountry;

/**
 * utility class for getting assigned car to specified user
 */
public class HRCarfleetAssignedCarLister {

    /**
     * getAssignedCar
     *
     * get, if present, assigned car to user for given date
     *
     * @param user_id : id of user for reading
     * @param oDate : reference date of the assignment
     * @param oError : error object
     * @return object containing assigned car
     */
    public static IHRCarfleetUI getAssignedCar(int user_id, HRDate oDate, errorInfo oError) {
        StringBuilder  sbQry = new StringBuilder();

        // The alias order a to l fixes the column layout that the positional reads depend on. The
        // assignment table b is an inner join, so a car without a matching assignment row is never
        // returned. All other tables are left joins, so their columns may come back null.
        sbQry.append("select a.*, b.*, c.*, d.*, e.*, f.*, g.*, h.*, i.*, j.* ,k.*, l.*")
            .append("\nfrom ").append(HRCarFleet.getTableNameSTATIC()).append(" a ")
            .append("\njoin ").append(HRCarFleetUserAssigned.getTableNameSTATIC()).append(" b ")
            .append("  on  a.car_id = b.car_id")
            .append(" and a.company_id = b.company_id" )
            .append("\nleft join ").append(HRCarMaker.getTableNameSTATIC()).append(" c ")
            .append("  on  a.car_maker_id = c.car_maker_id")
            .append("\nleft join ").append(HRCarModel.getTableNameSTATIC()).append(" d ")
            .append("  on  a.car_maker_id = d.car_maker_id")
            .append(" and a.car_model_id = d.car_model_id")
            .append("\nleft join ").append(HRCarVersion.getTableNameSTATIC()).append(" e ")
            .append("  on  a.car_maker_id = e.car_maker_id")
            .append(" and a.car_model_id = e.car_model_id")
            .append(" and a.car_version_id = e.car_version_id" )
            .append("\nleft join ").append(HRCarType.getTableNameSTATIC()).append(" f ")
            .append("  on  a.car_type_id = f.car_type_id")
            .append("\nleft join ").append(HRCarCategory.getTableNameSTATIC()).append(" g ")
            .append("  on  a.car_type_id = g.car_type_id")
            .append(" and a.car_category_id = g.car_category_id")
            .append("\nleft join ").append(HRFuelType.getTableNameSTATIC()).append(" h ")
            .append("  on  a.fuel_type_id = h.fuel_type_id")
            .append("\nleft join ").append(HRViacard.getTableNameSTATIC()).append(" i ")
            .append("  on  a.viacard_id = i.viacard_id")
            .append("\nleft join ").append(HRTelepass.getTableNameSTATIC()).append(" j ")
            .append("  on  a.telepass_id = j.telepass_id")
			.append("\nleft join ").append(HRCountry.getTableNameSTATIC()).append(" k ")
			.append("  on a.country_id = k.country_id ")
			.append("\nleft join ").append(HRCity.getTableNameSTATIC()).append(" l ")
			.append("  on a.country_id = l.country_id and a.city_id = l.city_id ")
            .append("\nwhere b.user_id = ? and b.start_date <= ? and (b.end_date >= ? or b.end_date = ?)");

        // The container builds the statement from the query string, and the iterator it hands back
        // is the statement that gets bound and opened below.
        DbIteratorContainer oCont = new DbIteratorContainer();
        oCont.setQryString(sbQry.toString());
        DbQuery qry = oCont.getStmtIterate();
        // Parameters are zero-based and follow the placeholder order: user id first, reference
        // date second and third. The date matches when it falls between the assignment's start and
        // end dates, both ends included, or from the start of an assignment with no end date.
        qry.setParameter(user_id, 0);
        qry.setParameter(oDate, 1  );
        qry.setParameter(oDate, 2);
        qry.setParameter(HRDate.zero(), 3);

        qry.open(oError);

        // Stays null when no row is ready, which the final return passes back as the "no car
        // assigned" result.
        HRCarFleet oRet = null;

        /* I read the first object only */
        if ( qry.ReadNext(oError) == DbQuery.QueryStatus.Ready )
		{
            // The values are reset before reading, so any column not filled from the row keeps its
            // default.
            oRet = new HRCarFleet();
            oRet.emptyValues();
            oRet.getDbValues(qry);
            // Fleet columns take positions 0 to count-1, so this count is the position of the
            // first assignment column.
            int iPos = HRCarFleet.getFieldCountSTATIC();

			// The inner join guarantees the assignment columns are populated, so they are read
			// without the emptiness check that the optional parts use.
			HRCarFleetUserAssigned oUsrAss = new HRCarFleetUserAssigned();
			oUsrAss.getDbValues(qry, iPos);
			iPos += HRCarFleetUserAssigned.getFieldCountSTATIC();
			oRet.setCarFleetUserAssigned(oUsrAss);

            //
            // after this point any field values could be null due to some
            // side join that does not have a counter part.
            // Use utilities that could manage this situation
            //
            
			if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
				HRCarMaker oMaker = new HRCarMaker();
				oMaker.emptyValues();
				oMaker.getDbValues(qry, iPos);
				oRet.setCarMaker(oMaker);
			}
            // The position advances outside the if, so later blocks keep their offsets even when
            // this one is skipped. For example, if the maker block starts at 20 and has 5 fields,
            // the model block still starts at 25.
            iPos += HRCarMaker.getFieldCountSTATIC();

			if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
				HRCarModel oMod = new HRCarModel();
				oMod.emptyValues();
				oMod.getDbValues(qry, iPos);
				oRet.setCarModel(oMod);
			}
            iPos += HRCarModel.getFieldCountSTATIC();

            // The version row matches only when the maker, model and version ids all agree, so a
            // car with a version id but no matching maker and model pair gets no version.
            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRCarVersion oVersion = new HRCarVersion();
                oVersion.emptyValues();
                oVersion.getDbValues(qry, iPos);
                oRet.setCarVersion(oVersion);
            }
			iPos += HRCarVersion.getFieldCountSTATIC();

            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRCarType oCarType = new HRCarType();
                oCarType.emptyValues();
                oCarType.getDbValues(qry, iPos);
                oRet.setCarType(oCarType);
            }
            iPos += HRCarType.getFieldCountSTATIC();

            // The category is keyed by both car type and category id, the same way the model is
            // keyed under the maker.
            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRCarCategory oCarCategory = new HRCarCategory();
                oCarCategory.emptyValues();
                oCarCategory.getDbValues(qry, iPos);
                oRet.setCarCategory(oCarCategory);
            }
            iPos += HRCarCategory.getFieldCountSTATIC();

            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRFuelType oFuelType = new HRFuelType();
                oFuelType.emptyValues();
                oFuelType.getDbValues(qry, iPos);
                oRet.setFuelType(oFuelType);
            }
            iPos += HRFuelType.getFieldCountSTATIC();
            
            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRViacard oViacard = new HRViacard();
                oViacard.emptyValues();
                oViacard.getDbValues(qry, iPos);
                oRet.setViacard(oViacard);
            }
            iPos += HRViacard.getFieldCountSTATIC();
            
            if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
                HRTelepass oTelepass = new HRTelepass();
                oTelepass.emptyValues();
                oTelepass.getDbValues(qry, iPos);
                oRet.setTelepass(oTelepass);
            }
			iPos += HRTelepass.getFieldCountSTATIC();

			if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
				HRCountry oCountry = new HRCountry();
				oCountry.emptyValues();
				oCountry.getDbValues(qry, iPos);
				oRet.setCountry(oCountry);
			}
			iPos += HRCountry.getFieldCountSTATIC();

			// City is the last block, so the position is not advanced after it. The city also
			// requires the car's country to match.
			if(!StringUtilities.isEmpty(qry.getValue(iPos, ""))) {
				HRCity oCity = new HRCity();
				oCity.emptyValues();
				oCity.getDbValues(qry, iPos);
				oRet.setCity(oCity);
			}

			//set latest consumption data
			oRet.setLatestCarFleetConsumption(HRCarFleetConsumption.getLatest(oRet, oError));
        }
        // Any error recorded during the open, the read or the consumption lookup makes the method
        // return null, discarding a car that was read.
        return (oError.isAllOk()?oRet:null);
    }
}
