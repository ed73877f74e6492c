// Stand-in for the repackaged httpmime StringBody (internal.org.apache.http.entity.mime.content,
// not served): httpmime 4.5's StringBody.
package internal.org.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
