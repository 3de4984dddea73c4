/*
 * Eleven categories a parsed scan result can belong to, from ADDRESSBOOK through ISBN.
 */
package cn.org.obsavio.sdk.scan.core.client.result;

@SuppressWarnings("UnusedDeclaration")
public enum ParsedResultType {
    ADDRESSBOOK,
    EMAIL_ADDRESS,
    PRODUCT,
    URI,
    TEXT,
    GEO,
    TEL,
    SMS,
    CALENDAR,
    WIFI,
    ISBN
}
