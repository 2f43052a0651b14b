/*
 * A Volley POST request that sends form fields and files as one multipart/form-data body and
 * passes the server's reply to the listener as a string. The single-file constructor feeds into
 * the list constructor. getBody writes every param as a text part, then each file under
 * filePartName, and getBodyContentType announces the same boundary.
 */
package com.quaritix.student.cn.business.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：multipart/form-data 上传请求，文件放在 filePartName 下，其余参数作为普通字段
 */
public class MultipartRequest extends Request<String> {

    /**
     * Built once when the class loads, so every request in the process shares it. The header and
     * the body both read it, which keeps them in agreement.
     */
    private static final String BOUNDARY = "----MultipartBoundary" + System.currentTimeMillis();

    private Response.Listener<String> listener;
    private String filePartName;
    private List<File> files;
    private Map<String, String> params;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, File file, Map<String, String> params) {
        // Delegates with a fresh list and then appends the file, so a null file gives a body of
        // text fields only.
        this(url, errorListener, listener, filePartName, new ArrayList<File>(), params);
        if (file != null) {
            files.add(file);
        }
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.filePartName = filePartName;
        // A null list becomes an empty one, so getBody needs no null check on files.
        this.files = files != null ? files : new ArrayList<File>();
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * For param a=1 and file p.jpg, the body is: a boundary line, the header for a, a blank line,
     * 1, then a boundary line, the p.jpg header with octet-stream type, the raw bytes, CRLF, and
     * finally the closing boundary ending in two dashes.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (File file : files) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + filePartName
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read reports no more bytes. The finally block
                    // closes the file even if a write throws.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Any read or write failure returns null instead of the parts already written.
            return null;
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String result;
        try {
            // Decodes with the charset named in the response headers. If that charset is
            // unsupported, it falls back to the platform default.
            result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            result = new String(response.data);
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
