/*
 * Immutable key of a workflow request, built from its source and number, and usable in hash-based
 * collections.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRRequestIdent;

/**
 * Identifies a workflow request by its source and number; equal when both are.
 */
public class HRRequestIdent implements IHRRequestIdent
{
    private final IHRRequest.RequestSource req_source;
    private final int req_number;

    public HRRequestIdent(IHRRequest.RequestSource req_source, int req_number)
    {
        this.req_source = req_source;
        this.req_number = req_number;
    }

    @Override
    public IHRRequest.RequestSource getReqSource()
    {
        return req_source;
    }

    @Override
    public int getReqNumber()
    {
        return req_number;
    }

    @Override
    public String toString()
    {
        return req_source + "/" + req_number;
    }

    @Override
    public int hashCode()
    {
        // Hashes the text "source/number", so two HRRequestIdents with the same enum constant and
        // number get equal hashes, as equals requires.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Accepts any IHRRequestIdent implementation; the source is compared by identity, which is
        // enough for enum constants.
        if (!(obj instanceof IHRRequestIdent))
            return false;
        IHRRequestIdent other = (IHRRequestIdent) obj;
        return req_source == other.getReqSource() && req_number == other.getReqNumber();
    }
}
