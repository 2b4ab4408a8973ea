/*
 * Builds PositionImpl services, either for an explicit database identifier or for the current
 * tenant.
 */
package com.evtetec.organization.position;

import com.evtetec.context.ContextFactory;
import com.evtetec.organization.position.service.PositionInterface;
import com.evtetec.organization.position.service.impl.PositionImpl;

public enum PositionFactory {
    INSTANCE;
    
    private PositionFactory(){
        
    }
    
    public PositionInterface getPosition(String dbIdentifier){
        return new PositionImpl(dbIdentifier);
    }
    
    public PositionInterface getPosition(){
        // The tenant code from the current context is used as the database identifier.
        return new PositionImpl(ContextFactory.getContext().getTenantCode());
    }
}
