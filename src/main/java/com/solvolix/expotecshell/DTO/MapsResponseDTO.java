/*
 * Wrapper holding a list of MapsDTO; with no annotation, Gson matches the field name maps.
 */
package com.solvolix.expotecshell.DTO;

import java.util.List;

public class MapsResponseDTO {

    private List<MapsDTO> maps;

    public List<MapsDTO> getMaps() {
        return maps;
    }

    public void setMaps(List<MapsDTO> maps) {
        this.maps = maps;
    }

}
