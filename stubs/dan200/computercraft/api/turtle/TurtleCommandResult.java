// Stand-in for ComputerCraft's TurtleCommandResult: success or a failure message.
package dan200.computercraft.api.turtle;

public final class TurtleCommandResult {
    private static final TurtleCommandResult SUCCESS = new TurtleCommandResult(null);
    private final String error;

    private TurtleCommandResult(String error) {
        this.error = error;
    }

    public static TurtleCommandResult success() {
        return SUCCESS;
    }

    public static TurtleCommandResult failure(String error) {
        // A null message becomes "Failed" here, whereas ComputerCraft keeps a null message.
        return new TurtleCommandResult(error == null ? "Failed" : error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String getErrorMessage() {
        return error;
    }
}
