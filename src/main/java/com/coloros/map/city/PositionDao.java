/*
 * Declares storage operations on Position rows: reading all rows or those of one city id, and
 * inserting or deleting one or many.
 */
package com.coloros.map.city;

import com.coloros.map.bean.Position;

import java.util.List;

public interface PositionDao {
    List<Position> getAllPositions();

    List<Position> getPositionsByCityId(String cityId);

    void insertPosition(Position position);

    void insertPositions(List<Position> positions);

    void deletePosition(Position position);

    void deletePositions(List<Position> positions);

}
