package com.dordeNex.sharefile;

/**
 * Plain contact data read by the adapters. An empty UImage means no photo.
 */
public class ContactModel {
    String UName;/* Hold the Contact name */
    String UNumber;/* Hold the COntact Number */
    String UImage;/* Hold the COntact Image */
    String Vcard;/* Hold the COntact ID  */
    int posVlu;/* Hold the Position Of a list item */
}
