package com.ixdenix.android.yuanqing.models;

import java.util.List;

/**
 * Answer of GET /api/user/pupils/commands: the commands sent to the device.
 */
public class Command {
	private List<CommandInfo> commands;

	public List<CommandInfo> getCommandInfos() {
		return commands;
	}

	public static class CommandInfo {
		private String command;
		/**
		 * Spelled as the server sends it.
		 */
		private String happended_at;

		public String getCommand() {
			return command;
		}

		public String getHappended_at() {
			return happended_at;
		}
	}
}
