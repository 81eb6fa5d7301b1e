/*
 * One grid entry, holding a file's absolute path in Imageurl.
 */
package com.dordeNex.sharefile;

public class FilePVModel {
    String Imageurl;
    String mediaType;
}
