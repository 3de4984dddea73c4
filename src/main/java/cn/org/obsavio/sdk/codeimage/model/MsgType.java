/*
 * Numbers each message kind in steps of 100. By the rule above, an AuthVerify request answers
 * success with 10001.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 报文类型，应答成功码为请求类型加1
 */
public class MsgType {
	public enum Type {
		AuthVerify(10000),
		GenerateCoe(10100),
		BehaviorRecord(10200),
		SafetyDetection(10300),
		ContentUpdate(10400);

		private final int value;

		Type(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
