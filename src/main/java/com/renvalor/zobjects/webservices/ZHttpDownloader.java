package com.renvalor.zobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonwslib.WebServiceErrorHandling;
import com.renvalor.zinterfaces.enums.Zvalues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the document at a URL into a file. The file is written under a temporary name and
 * renamed when complete, so a failed download leaves no partial file.
 */
public class ZHttpDownloader
{
	private final String url;

	public ZHttpDownloader(String url)
	{
		this.url = url;
	}

	/**
	 * True when the whole document was saved into destination; otherwise the cause is in err.
	 */
	public boolean downloadFile(File destination, errorInfo err)
	{
		File partial = new File(destination.getPath() + ".part");
		try
		{
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(Zvalues.WebService.CONNECT_TIMEOUT_msec, TimeUnit.MILLISECONDS)
					.readTimeout(Zvalues.WebService.READ_TIMEOUT_msec, TimeUnit.MILLISECONDS)
					.followRedirects(Zvalues.WebService.ALLOW_REDIRECT)
					.build();

			try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute())
			{
				WebServiceErrorHandling.QualifyResponse(response);

				File folder = destination.getAbsoluteFile().getParentFile();
				if (folder != null)
					folder.mkdirs();

				try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial))
				{
					byte[] buffer = new byte[65536];
					int read;
					while ((read = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, read);
					}
				}
			}

			if (!partial.renameTo(destination))
			{
				throw new IOException("cannot write " + destination);
			}
			return true;
		}
		catch (Exception e)
		{
			partial.delete();
			err.addError(WebServiceErrorHandling.QualifyException(e, false));
			return false;
		}
	}
}
