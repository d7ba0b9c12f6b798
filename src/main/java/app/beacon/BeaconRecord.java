package app.beacon;

import java.util.Set;

/**
 * Stores only the identifier and label. Its actions come on demand from the link DAO's index, so
 * they reflect the latest loadFromDatabase.
 */
public class BeaconRecord implements Beacon {
    private DaoProvider daoProvider;
    private String identifier;
    private String label;

    public BeaconRecord(DaoProvider daoProvider, String identifier, String label, String namespace, String key, String type) {
        this.daoProvider = daoProvider;
        this.identifier = identifier;
        this.label = label;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Set<BeaconEvent> getActions() {
        BeaconLinkDao linkDao = daoProvider.getLinkDao();
        Set<BeaconEvent> actions = linkDao.getActionsForDevice(this.identifier);

        return actions;
    }

}
