package com.ixrenia.notebook.model;

import java.util.List;

public class ChatGPTResult {

    /*
        {
          "id": "cmpl-uqkvlQyYK7bGYrRHQ0eXlWi7",
          "object": "text_completion",
          "created": 1589478378,
          "model": "text-davinci-003",
          "choices": [
            {
              "text": "\n\nThis is indeed a test",
              "index": 0,
              "logprobs": null,
              "finish_reason": "length"
            }
          ],
          "usage": {
            "prompt_tokens": 5,
            "completion_tokens": 7,
            "total_tokens": 12
          }
        }
     */

    public String id;
    public String object;
    public String created;
    public String model;
    /**
     * Each choice carries one generated text; the sample response shows a single choice at index
     * 0.
     */
    public List<Choices> choices;
    public Usage usage;
    /**
     * Set when the API returns an error body instead of choices; check it before reading choices.
     */
    public Error error;

    public class Error {
        public String message;
        public String type;
        public String param;
        public String code;
    }

    public class Choices {
        public String text;
        public String index;
        public String logprobs;
        public String finish_reason;
    }

    /**
     * Token counts are kept as strings even though the sample JSON holds numbers.
     */
    public class Usage {
        public String prompt_tokens;
        public String completion_tokens;
        public String total_tokens;
    }


}
