// Stand-in for the repackaged httpmime MultipartEntity (internal.org.apache.http.entity.mime,
// not served): httpmime 4.5's MultipartEntity built with the matching mode.
package internal.org.apache.http.entity.mime;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity(HttpMultipartMode mode) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
    }
}
