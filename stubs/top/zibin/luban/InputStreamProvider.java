// Stand-in for Luban (top.zibin.luban.InputStreamProvider): opens a fresh stream on an image each time.
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
