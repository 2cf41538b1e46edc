/*
 * Writes a multipart/form-data body by hand for Volley and hands the raw NetworkResponse to its
 * listener. Subclasses supply text fields through getParams and files through getByteData. getBody
 * asks for both each time it runs. It writes every text part, then every file part, then the
 * closing delimiter. The boundary is fixed per instance from its creation time, and
 * getBodyContentType sends the same value so the server can split the parts.
 */
package cyveDex.in.gkdairy.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the text fields of getParams, then the files of getByteData. The
 * reply is handed over as it came.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final String CRLF = "\r\n";
    /**
     * The boundary must not occur inside any field value or file bytes, or the receiver would end
     * that part early.
     */
    private final String boundary = "gkdairy" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The files to send, by field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null is the default, and getBody treats it as having no files.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        // Volley's base getParams returns null unless overridden, so a plain instance writes only
        // the closing delimiter.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is "--" plus the boundary, a Content-Disposition line with the
                // field name, a blank line, and then the value. For example, "tags" with value
                // "milk" yields those three lines followed by milk and CRLF.
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF);
                write(body, entry.getValue() + CRLF);
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + part.fileName + "\"" + CRLF + "Content-Type: " + part.type + CRLF + CRLF);
                // File bytes are copied raw, with no encoding, between the part headers and the
                // trailing CRLF.
                body.write(part.content, 0, part.content.length);
                write(body, CRLF);
            }
        }
        // The final delimiter is the boundary with two trailing dashes, and it marks the end of
        // the whole body.
        write(body, "--" + boundary + "--" + CRLF);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // Encoding as UTF-8 keeps non-ASCII names and values the same whatever the device's
        // default charset is.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Nothing is decoded here; the listener receives the status, headers and bytes as they
        // came.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * A file to upload: its name, its bytes and the content type its name implies.
     */
    public static class DataPart {
        final String fileName;
        final byte[] content;
        final String type;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            // The type is guessed from the file name's extension, so "x.png" gets an image type. A
            // name with no extension or an unknown one falls back to application/octet-stream.
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            this.type = guessed != null ? guessed : "application/octet-stream";
        }
    }
}
