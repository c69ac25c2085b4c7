/*
 * Gives screens a read-only view of a fleet car: its identity, registration and technical data,
 * the owner company's tax, address and e-invoicing fields, its toll cards, its photos as bytes or
 * document-store entries, and its place. Every method returns a value and takes nothing but a
 * Context, if anything.
 */
package com.renvalor.hrinterfaces.HCF;

import android.content.Context;

import com.renvalor.zinterfaces.dms.IZDms;

/**
 * A fleet car as its screens show it: the car, its owner company, its payment cards, its
 * documents and its photo.
 */
public interface IHRCarfleetUI {
    IHRCarfleetIdent getCarFleetIdent();
    String getCarName();
    String getLicensePlate();
    String getChassisNo();
    String getColorDesc();
    int getMakeYear();
    String getApprovalClass();
    String getCompanyDesc();
    IZDms getQrPhotoDms();
    String getVatNumber();
    String getFiscalCode();
    String getAddrLocation();
    String getAddrStreetNr();
    String getAddrZipCode();
    String getSdiCode();
    String getSdiPec();
    byte[] getCarPhoto();
    IZDms getCarPhotoDms();
    String getAssignedDateInterval(Context context);
    String getLatestCarFleetConsumption(Context context);
    String getTelepassDescription();
    String getTelepassStartDateString();
    String getTelepassEndDateString();
    /**
     * Each toll card has the same four members: a description, start and end strings, and an
     * expired flag.
     */
    boolean isTelepassExpired();
    String getViacardDescription();
    String getViacardStartDateString();
    String getViacardEndDateString();
    boolean isViacardExpired();
    String getCountryDescription();
    String getCityDescription();
    /**
     * Unlike the separate city and country getters above, this one needs a Context.
     */
    String getCityOrCountryDescription(Context context);
    String getCarMakerDescription();
    String getCarModelDescription();
    String getCarVersionDescription();
    String getCarTypeDescription();
    String getCarCategoryDescription();
    String getFuelTypeDescription();
    String getTransmissionString(Context context);
    String getDisplacementString(Context context);
    String getPowerString(Context context);
    String getNrSeatsString();
    String getNrDoorsString();
    boolean checkQrImage(Context context);
}
