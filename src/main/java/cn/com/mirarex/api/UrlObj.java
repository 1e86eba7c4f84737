/*
 * Holds a URL string with two integer sizes, upsize and downsize.
 */
package cn.com.mirarex.api;

public class UrlObj
{
    String url  = null;
    int    upsize = 0;
    int    downsize = 0;
}
