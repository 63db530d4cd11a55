// Stand-in for the TT ad SDK (an ad service, not rebuilt here): the settings handed to init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
	public String appId;
	public String appName;
	public boolean useTextureView;
	public boolean allowShowNotify;
	public int[] directDownloadNetworkType;
	public boolean supportMultiProcess;
	public boolean needClearTaskReset;

	public static class Builder {
		private final TTAdConfig config = new TTAdConfig();

		public Builder appId(String appId) {
			config.appId = appId;
			return this;
		}

		public Builder appName(String appName) {
			config.appName = appName;
			return this;
		}

		public Builder useTextureView(boolean useTextureView) {
			config.useTextureView = useTextureView;
			return this;
		}

		public Builder allowShowNotify(boolean allowShowNotify) {
			config.allowShowNotify = allowShowNotify;
			return this;
		}

		public Builder directDownloadNetworkType(int... types) {
			config.directDownloadNetworkType = types;
			return this;
		}

		public Builder supportMultiProcess(boolean supportMultiProcess) {
			config.supportMultiProcess = supportMultiProcess;
			return this;
		}

		public Builder needClearTaskReset() {
			config.needClearTaskReset = true;
			return this;
		}

		public TTAdConfig build() {
			return config;
		}
	}
}
