// Stand-in for the repackaged httpmime FileBody (internal.org.apache.http.entity.mime.content,
// not served): httpmime 4.5's FileBody.
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
