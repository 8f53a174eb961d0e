package com.caltaren.clockREDABYSS.REDABYSS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a stack trace to the handler's upload URL as a form POST.
 */
final class CrashReportRunnable
  implements Runnable
{
  final String fileName;
  final watch.REDABYSSUpdateService.CustomExceptionHandler handler;
  final String stackTrace;

  CrashReportRunnable(watch.REDABYSSUpdateService.CustomExceptionHandler handler, String fileName, String stackTrace)
  {
    this.handler = handler;
    this.fileName = fileName;
    this.stackTrace = stackTrace;
  }

  public final void run()
  {
    // The request runs on whatever thread calls run().
    DefaultHttpClient client = new DefaultHttpClient();
    HttpPost post = new HttpPost(this.handler.uploadUrl);
    List params = new ArrayList();
    BasicNameValuePair fileNamePair = new BasicNameValuePair("filename", this.fileName);
    params.add(fileNamePair);
    BasicNameValuePair stackTracePair = new BasicNameValuePair("stacktrace", this.stackTrace);
    params.add(stackTracePair);
    try
    {
      // The fields "filename" and "stacktrace" are form-encoded as UTF-8.
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
      post.setEntity(entity);
      client.execute(post);
      return;
    }
    catch (IOException e)
    {
      // Upload failures are only printed; the response is never read.
      e.printStackTrace();
    }
    finally
    {
      // Closes the connection, and with it the unread response.
      client.getConnectionManager().shutdown();
    }
  }
}
