/*
 * A generic jOOQ data access base for one table. Each subclass passes its table and entity class
 * and says how to read and write an entity's id. Entities are copied into table records by
 * records(), the primary key is read from table metadata by pk(), and the key conditions for
 * lookups and deletes are built by the equal() overloads. Insert and update set the entity's time
 * fields before the records are built. The injected DSLContext is needed by every query, so these
 * methods only work once Spring has injected it.
 */
package com.pelvelix.robot.dao;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.pelvelix.robot.entity.BaseEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record;
import org.jooq.Table;
import org.jooq.UniqueKey;
import org.jooq.UpdatableRecord;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * R is the table's record type, P the entity and T the id type; for a table whose key has several
 * columns, T must be a Record.
 */
public abstract class BaseDao<R extends UpdatableRecord<R>, P extends BaseEntity, T> {

    private final Table<R> table;
    private final Class<P> type;

    /**
     * This is set by field injection after the constructor runs, so it is still null inside
     * subclass constructors.
     */
    @Autowired
    protected DSLContext create;

    public BaseDao(Table<R> table, Class<P> type) {
        this.table = table;
        this.type = type;
    }

    public Table<R> getTable() {
        return table;
    }

    public Class<P> getType() {
        return type;
    }

    /**
     * Used by delete to gather keys, while setId is used by insert to write a key back into the
     * entity.
     */
    protected abstract T getId(P object);

    protected abstract void setId(P object, T id);

    /**
     * Returns null when the table has no primary key or no row matches; the id is converted to the
     * key column's type first.
     */
    public final P find(T id) {
        Field<?>[] pk = pk();
        R record = null;

        if (pk != null) {
            record = create.selectFrom(table).where(equal(pk, id)).fetchOne();
        }

        return record == null ? null : record.into(type);
    }

    /**
     * jOOQ's fetchOne throws if more than one row matches, so the field should be unique; no match
     * gives null.
     */
    protected final <Z> P fetchOne(Field<Z> field, Z value) {
        R record = create.selectFrom(table).where(field.equal(value)).fetchOne();
        return record == null ? null : record.into(type);
    }

    /**
     * Returns the same object that was passed in, with its id filled in for a one-column key.
     */
    public final P insert(P object) {
        return Iterables.get(insert(Collections.singletonList(object)), 0);
    }

    @SafeVarargs
    public final Collection<P> insert(P... objects) {
        return insert(Arrays.asList(objects));
    }

    public final Collection<P> insert(Collection<P> objects) {
        for (P object : objects) {
            object.setCreateTime(new Date());
            object.setUpdateTime(new Date());
        }
        List<R> records = records(objects, null);

        // A batch insert returns no generated keys, so a single record, or any on a table with an
        // identity, is inserted one at a time, each fetching its key back.
        if (objects.size() > 1 && table.getIdentity() == null) {
            create.batchInsert(records).execute();
        } else {
            records.forEach(UpdatableRecord::insert);
        }

        // Each object is matched to its record by position, which works because records() builds
        // the list in the collection's iteration order.
        Field<?>[] pk = pk();
        if (pk != null && pk.length == 1) {
            int index = 0;
            for (P object : objects) {
                Record record = records.get(index);
                setId(object, record.getValue((Field<T>) pk[0]));
                index++;
            }
        }
        return objects;
    }

    /**
     * Only the listed columns, plus the one named updated_at, are written.
     */
    public final P update(P object, Field... fields) {
        return Iterables.get(update(Collections.singletonList(object), Arrays.asList(fields)), 0);
    }

    /**
     * An empty field list means every column except the primary key is written.
     */
    public final P update(P object) {
        return Iterables.get(update(Collections.singletonList(object), Lists.newArrayList()), 0);
    }

    @SafeVarargs
    public final Collection<P> update(P... objects) {
        return update(Arrays.asList(objects), Lists.newArrayList());
    }

    /**
     * An empty collection sends no statement; several objects go in one batch, while a single one
     * uses the record's own update().
     */
    public final Collection<P> update(Collection<P> objects, Collection<Field<?>> fieldsForUpdate) {
        for (P object : objects) {
            object.setUpdateTime(new Date());
        }

        if (objects.size() > 1) {
            create.batchUpdate(records(objects, fieldsForUpdate)).execute();
        } else if (objects.size() == 1) {
            records(objects, fieldsForUpdate).get(0).update();
        }

        return objects;
    }

    @SafeVarargs
    public final void delete(P... objects) {
        delete(Arrays.asList(objects));
    }

    /**
     * The ids are collected first so that all the objects are removed by a single DELETE.
     */
    public final void delete(Collection<P> objects) {
        List<T> ids = new ArrayList<>();

        for (P object : objects) {
            ids.add(getId(object));
        }

        deleteById(ids);
    }

    @SafeVarargs
    public final void deleteById(T... ids) {
        deleteById(Arrays.asList(ids));
    }

    public final void deleteById(Collection<T> ids) {
        Field<?>[] pk = pk();

        // Without a primary key nothing is deleted.
        if (pk != null) {
            create.delete(table).where(equal(pk, ids)).execute();
        }
    }

    protected final Timestamp t(Date date) {
        return new Timestamp(date.getTime());
    }

    protected final Timestamp t() {
        return t(new Date());
    }

    /**
     * One-column key: the id is converted, for example to UInteger, and compared directly; several
     * columns: the id is cast to a Record and compared as a row value.
     */
    private Condition equal(Field<?>[] pk, T id) {
        if (pk.length == 1) {
            return ((Field) pk[0]).equal(pk[0].getDataType().convert(id));
        }
        else {
            return DSL.row(pk).equal((Record) id);
        }
    }

    /**
     * A single id uses plain equality; more than one becomes IN.
     */
    private Condition equal(Field<?>[] pk, Collection<T> ids) {
        if (pk.length == 1) {
            if (ids.size() == 1) {
                return equal(pk, ids.iterator().next());
            }
            return ((Field<T>) pk[0]).in(pk[0].getDataType().convert(ids));
        }
        else {
            return DSL.row(pk).in(ids.toArray(new Record[ids.size()]));
        }
    }

    private Field<?>[] pk() {
        UniqueKey<?> key = table.getPrimaryKey();
        return key == null ? null : key.getFieldsArray();
    }

    /**
     * A null fieldsForUpdate, as used by insert, keeps every changed flag. An empty set clears
     * only the key's flags so that UPDATE never sets the key. Otherwise every column not listed is
     * cleared except updated_at; for example, {STATUS} writes status and updated_at.
     */
    private List<R> records(Collection<P> objects, Collection<Field<?>> fieldsForUpdate) {
        List<R> result = new ArrayList<>();
        Field<?>[] pk = pk();
        Field<?>[] fields = table.fields();

        for (P object : objects) {
            R record = create.newRecord(table, object);

            if (fieldsForUpdate != null) {
                if (fieldsForUpdate.size() == 0) {
                    if (pk != null) {
                        for (Field<?> field : pk) {
                            record.changed(field, false);
                        }
                    }
                }
                else {
                    for (Field<?> field : fields) {
                        if (!field.getName().equals("updated_at") && !fieldsForUpdate.contains(field)) {
                            record.changed(field, false);
                        }
                    }
                }
            }

            result.add(record);
        }

        return result;
    }
}
