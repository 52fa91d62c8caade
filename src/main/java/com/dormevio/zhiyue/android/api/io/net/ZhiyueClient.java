/*
 * Every request goes through call, which builds the URL from ZhiyueUrl's root, sends an optional
 * byte body, reads the whole reply and maps it with MAPPER. get and getList send no body, post
 * sends its body as JSON, and upload sends a file's raw bytes. Failures come out as
 * NetworkUnusableException for I/O errors, as a plain Exception holding the reply text for status
 * 400 and above, and as JsonFormaterException for JSON that cannot be read or written.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON over HTTP to the content server: GET reads, POST sends a JSON body or a file's bytes. */
public class ZhiyueClient {
    /**
     * Shared with ZhiyueModel and the stored-value files. Unknown JSON properties are ignored, and
     * beans with no properties serialize without failing.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public <T> T get(String path, Class<T> type) throws Exception {
        return call("GET", path, null, MAPPER.constructType(type));
    }

    public <T> List<T> getList(String path, Class<T> type) throws Exception {
        // The reply must be a JSON array; it is read into an ArrayList of the element type.
        return call("GET", path, null, MAPPER.getTypeFactory().constructCollectionType(ArrayList.class, type));
    }

    public <T> T post(String path, Object body, Class<T> type) throws Exception {
        try {
            return call("POST", path, MAPPER.writeValueAsBytes(body), MAPPER.constructType(type));
        } catch (JsonProcessingException e) {
            throw new JsonFormaterException(e);
        }
    }

    public <T> T upload(String path, File file, Class<T> type) throws Exception {
        // The whole file is read into memory first; a FileNotFoundException is thrown as it is,
        // outside call's wrapping.
        return call("POST", path, read(new FileInputStream(file)), MAPPER.constructType(type));
    }

    /** The path with its parameters; null values are left out. */
    public static String query(String path, String... nameValues) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(path);
        // nameValues must come in name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. For example, query("a", "offset", null, "rev", "0")
        // gives "a?rev=0".
        for (int i = 0; i < nameValues.length; i += 2) {
            // The first kept parameter gets '?' unless the path already has one; every later one
            // gets '&'.
            if (nameValues[i + 1] != null)
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        return url.toString();
    }

    public static Map<String, Object> body(Object... nameValues) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        // The LinkedHashMap keeps the pairs in order, so the JSON fields are written in that
        // order; body() with no arguments gives {}.
        for (int i = 0; i < nameValues.length; i += 2)
            body.put((String) nameValues[i], nameValues[i + 1]);
        return body;
    }

    private <T> T call(String method, String path, byte[] body, JavaType type) throws Exception {
        int code;
        byte[] answer;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ZhiyueUrl.genUrl(path)).openConnection();
            // Connect timeout 5 s, read timeout 15 s; a timeout is an IOException and so becomes
            // NetworkUnusableException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            code = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream.
            answer = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
        } catch (IOException e) {
            throw new NetworkUnusableException(e);
        }
        if (code >= 400)
            throw new Exception(new String(answer, "UTF-8"));
        try {
            return MAPPER.readValue(answer, type);
        } catch (IOException e) {
            throw new JsonFormaterException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream, then closes the input.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
