/*
 * Logs each incoming command, then picks its write action by code. Code 27 gets an EncodeTask.
 * Codes 0, 11, 14, 15, 16, 20 and 31 get a QueryHandler. Any other code gets an action carrying an
 * UNSUPPORTED error that names the code.
 */
package MelroTra;

final class CommandDispatcher extends AbstractCommandHandler {

	public CommandDispatcher(ActionContext ctx, ConnectionState settings) {
		super(ctx, settings);
	}

	@Override
	public WriteAction handle(Command cmd) throws Exception {
		this.log.write(2, this.context.getName(), Command.name(cmd.getCode()));

		if (27 == cmd.getCode()) {
			return new EncodeTask(new EncodeOptions(0, 0), this.context);
		}
		if (14 != cmd.getCode() && 0 != cmd.getCode() && 11 != cmd.getCode() && 15 != cmd.getCode()
				&& 16 != cmd.getCode() && 20 != cmd.getCode() && 31 != cmd.getCode()) {
			EncodingKey ec = EncodingKey.UNSUPPORTED
					.withMessage(Localizer.format("The command '{0}' is not supported.", cmd.getCode()));
			return new EncodedWriteAction(this.context, ec);
		}
		return new QueryHandler(this.context, settings, false);
	}
}
