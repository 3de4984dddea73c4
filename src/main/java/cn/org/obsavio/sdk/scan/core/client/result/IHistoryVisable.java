/*
 * Contract for objects that supply a title string and a content string for display.
 */
package cn.org.obsavio.sdk.scan.core.client.result;

public interface IHistoryVisable {

    String toTitleString();

    String toContentString();

}
