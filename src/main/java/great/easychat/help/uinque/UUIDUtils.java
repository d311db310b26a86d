package great.easychat.help.uinque;

import java.util.UUID;

/** Makes the unique ids that new accounts carry as device_id. */
public class UUIDUtils {
    private static final UUIDUtils INSTANCE = new UUIDUtils();

    public static UUIDUtils getInstance() {
        return INSTANCE;
    }

    public String getNewUuid() {
        return UUID.randomUUID().toString();
    }
}
