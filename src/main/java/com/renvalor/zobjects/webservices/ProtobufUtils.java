/*
 * Converts protobuf messages to and from a text form: Base64 of the message bytes, prefixed with
 * "zpb:" when zcompress compressed them or "rpb:" when raw. serialize produces the prefixed form,
 * and pre_deserialize strips the prefix, decodes and decompresses it back to bytes for parsing.
 * The raw_ methods do the Base64 step without a prefix. getEnumValue reads enum numbers with a
 * fallback to 0, and the SaveProtobufDump overloads write readable text dumps to timestamped files
 * through ZPrefsContext.
 */
package com.renvalor.zobjects.webservices;

import android.util.Base64;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ProtocolMessageEnum;
import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.joda.time.DateTime;

public class ProtobufUtils 
{
	/**
	Size in bytes above which serialized payloads are compressed, when compression is enabled.
	*/
	private static final int LARGE_RESPONSE_ESTIMATED_SIZE = 20480; 
	
	/**
	 * Protobuf serialization, Base64 encoded and prefixed with "zpb:" if compressed or "rpb:" otherwise.
	 * @param message
	 * @param enableCompression
	 * @return
	 * @throws IOException
	 */
	public static String serialize(GeneratedMessageV3 message, boolean enableCompression) throws IOException
	{
		byte[] rawBytes = message.toByteArray();
		boolean isCompressed;
		
		// The test is strictly greater: a 20480-byte message stays raw, a 20481-byte one is
		// compressed, and with enableCompression false nothing is compressed.
		if (enableCompression && rawBytes.length > LARGE_RESPONSE_ESTIMATED_SIZE)
		{
			rawBytes = zcompress.compress(rawBytes);
			isCompressed = true;
		}
		else
		{
			isCompressed = false;
		}

		// NO_WRAP leaves out line breaks, so prefix and payload form a single-line string.
		byte[] base64bytes = Base64.encode(rawBytes, Base64.NO_WRAP);
		String response = (isCompressed ? "zpb:" : "rpb:") + new String(base64bytes, Charset.forName("UTF-8"));
		
		return response;
	}

	public static String raw_serialize(GeneratedMessageV3 message)
	{
		byte[] base64bytes = Base64.encode(message.toByteArray(), Base64.NO_WRAP);
		String response = new String(base64bytes, Charset.forName("UTF-8"));
		
		return response;
	}

	public static byte[] raw_deserialize(String message)
	{
		// DEFAULT decoding also accepts the unwrapped output of the encoders above.
		return Base64.decode(message.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
	}

	public static byte[] pre_deserialize(String message) throws IOException
	{
		String serializedParam = null;
		Boolean isCompressed = null;
		
		// The first four characters choose the mode, and substring(4) removes them before
		// decoding.
		if(message.startsWith("zpb:"))
		{
			serializedParam = message.substring(4);
			isCompressed = true;
		}
		else if(message.startsWith("rpb:"))
		{
			serializedParam = message.substring(4);
			isCompressed = false;
		}
		
		if(serializedParam == null)
		{
			// Any other start, including an empty string, throws here before any decoding.
			throw new IllegalStateException("protocol buffer response should start with appropriate prefix !");
		}
		
		byte[] inputParamArray = raw_deserialize(serializedParam);
		byte[] paramBytes = null;
		
		// isCompressed cannot be null here, because a missing prefix already threw.
		if(isCompressed)
		{
			paramBytes = zcompress.decompress(inputParamArray);
		}
		else
		{
			paramBytes = inputParamArray;
		}
		return paramBytes;
	}
	public static boolean isPayloadCompressed(String message) 
	{
		Boolean isCompressed = null;
		
		if(message.startsWith("zpb:"))
		{
			isCompressed = true;
		}
		else if(message.startsWith("rpb:"))
		{
			isCompressed = false;
		}
		
		if(isCompressed == null)
		{
			throw new IllegalStateException("protocol buffer response should start with appropriate prefix !");
		}
		return isCompressed;
	}
	public static int getEnumValue( ProtocolMessageEnum enumValue )
	{
		int value;
		try
		{
			// Protobuf's getNumber throws for an UNRECOGNIZED value; that case is logged and
			// yields 0, which callers cannot tell apart from a real 0.
			value = enumValue.getNumber();
		}
		catch(Exception ex)
		{
			String sMsg = enumValue.getClass().getCanonicalName() + "." + enumValue.toString() + " - " + ex.getMessage();
			Logger.Log(new IllegalArgumentException(sMsg));
			value = 0;
		}
		return value;
	}
	public static void SaveProtobufDump(String suffix, List<? extends GeneratedMessageV3> list) 
	{
		StringBuilder sb = new StringBuilder();
		int i=0;
		// "empty" remains only for an empty list; otherwise the name comes from the last item's
		// class.
		String sourceClass = "empty";
		sb.append("ITEMS = " + list.size() + "\n" );

		for(GeneratedMessageV3 item : list)
		{
			sourceClass = item.getClass().getSimpleName();
			// Items are numbered from 1, since the increment happens before the value is used.
			sb.append("\nITEM #" + ++i + "\n");
			sb.append(item.toString());
		}

		String sDateTime = DateTime.now().toString("yyyyMMddHHmmssSSS");
		// With suffix "sync" and items of class Foo this gives
		// "<timestamp>.sync.Foo.list.protobuf"; an empty suffix drops the ".sync" part.
		String err_filename = sDateTime + (StringUtilities.isEmpty(suffix) ? "" : "."+suffix) +  "." + sourceClass + ".list.protobuf";
		ZPrefsContext.get().SaveStringToFile(sb.toString(), err_filename);
	}
	
	public static void SaveProtobufDump(String suffix, GeneratedMessageV3 item) 
	{
		String sDateTime = DateTime.now().toString("yyyyMMddHHmmssSSS");
		// Same naming as the list dump, but without ".list".
		String err_filename = sDateTime + (StringUtilities.isEmpty(suffix) ? "" : "."+suffix) + "." + item.getClass().getSimpleName() + ".protobuf";
		ZPrefsContext.get().SaveStringToFile(item.toString(), err_filename);
	}
}
