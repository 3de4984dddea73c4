/*
 * Contract for results that can turn themselves into an array of display strings.
 */
package cn.org.obsavio.sdk.scan.core.client.result;

public interface IContentResult {

    String[] toDisplayResult();
}
