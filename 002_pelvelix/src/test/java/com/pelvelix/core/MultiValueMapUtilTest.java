/*
 * Checks how MultiValueMapUtil.map copies form fields into a bean. Keys ending in [] fill lists, a
 * number fills a Date as epoch milliseconds, an empty value sets a primitive to zero, and unknown
 * keys are skipped. A @Size limit counts characters and fails with HTTP 400 through
 * HttpStatusException.
 */
package com.pelvelix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.Size;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;

class MultiValueMapUtilTest {

    /**
     * A bean with one property of each kind the mapper handles; count starts at 7 so the test can
     * see an empty value reset it.
     */
    public static class Form {
        private List<String> tags;
        private Date time;
        private int count = 7;
        private String name;

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * The limit the last two tests probe: four characters pass and five throw.
         */
        @Size(max = 4)
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Test
    void bindsArrayKeysEpochDatesEmptyPrimitivesAndSkipsUnknownKeys() {
        LinkedMultiValueMap<String, String> src = new LinkedMultiValueMap<>();
        // put stores both values at once under the bracketed key, while the property itself is
        // named tags.
        src.put("tags[]", Arrays.asList("a", "b"));
        // 86400000 ms is one day after the epoch.
        src.add("time", "86400000");
        // Empty input for an int gives 0, replacing the initial 7.
        src.add("count", "");
        src.add("unknown", "x");
        src.add("name", "abc");

        Form form = MultiValueMapUtil.map(src, new Form());

        assertEquals(Arrays.asList("a", "b"), form.getTags());
        assertEquals(new Date(86400000L), form.getTime());
        assertEquals(0, form.getCount());
        assertEquals("abc", form.getName());
    }

    @Test
    void sizeCountsCharactersNotBytes() {
        LinkedMultiValueMap<String, String> src = new LinkedMultiValueMap<>();
        // Four Japanese characters take twelve bytes in UTF-8, so this passes only if the check
        // counts characters.
        src.add("name", "あいうえ");

        assertEquals("あいうえ", MultiValueMapUtil.map(src, new Form()).getName());
    }

    @Test
    void oversizedStringIsABadRequest() {
        LinkedMultiValueMap<String, String> src = new LinkedMultiValueMap<>();
        src.add("name", "abcde");

        HttpStatusException e = assertThrows(HttpStatusException.class, () -> MultiValueMapUtil.map(src, new Form()));
        assertEquals(HttpStatus.BAD_REQUEST, e.getStatus());
    }
}
