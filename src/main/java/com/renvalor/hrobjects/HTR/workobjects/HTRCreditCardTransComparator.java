package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

import java.util.Comparator;

/**
 * Orders card transactions newest first: by day, then by transaction number.
 */
public class HTRCreditCardTransComparator implements Comparator<IHTRCreditCardTrans> {
    @Override
    public int compare(IHTRCreditCardTrans lhs, IHTRCreditCardTrans rhs) {
        int ret = rhs.getRefDate().compareTo(lhs.getRefDate());
        return ret != 0 ? ret : Integer.compare(rhs.getIdent().getTransNr(), lhs.getIdent().getTransNr());
    }
}
