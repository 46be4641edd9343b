// Stand-in for Luban (top.zibin.luban), written from this app's calls: the library is not served
// here. The source image of one compression: the engine (Engine in src/main/java) opens it afresh
// for every read.
package top.zibin.luban;

import java.io.FileNotFoundException;
import java.io.InputStream;

interface InputStreamProvider {

    InputStream open() throws FileNotFoundException;
}
