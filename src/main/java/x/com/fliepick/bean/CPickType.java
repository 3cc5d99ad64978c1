/*
 * Integer codes 1 to 8 for pick modes; SOURCE retention keeps this annotation out of class files.
 */
package x.com.fliepick.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CPickType {
    int files = 1;
    int images = 2;
    int videos = 3;
    int audios = 4;
    int camera = 5;
    int record = 6;
    int crop = 7;
    int byType = 8;

}
