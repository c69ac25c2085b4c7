package com.renvalor.zinterfaces.webservices;

import java.util.List;

/**
 * Serializes the new DMS attachments of a record for a web-service call.
 */
public interface IAttachmentsParameter
{
    boolean isCompressed();
    String serialize_attachments(List<Integer> attachIds) throws Exception;
}
